// Folder tree of the web report. TreeNodes.js builds the tree with
//   foldersTree = gFld(text, link, icon)
//   node = insFld(parentNode, gFld(text, link, icon))
// and Tree.html draws it with initializeDocument(). Links open in the "basefrm" frame; icons are
// read from ICONPATH + icon. STARTALLOPEN = 1 shows every folder open.

var USETEXTLINKS = 1;
var STARTALLOPEN = 0;
var ICONPATH = '';
var foldersTree = null;
var treeNodeCount = 0;

function gFld(text, link, icon)
{
	return { text: text, link: link, icon: icon, children: [], id: 'treenode' + (treeNodeCount++) };
}

function insFld(parentNode, childNode)
{
	parentNode.children.push(childNode);
	return childNode;
}

function toggleFolder(id)
{
	var list = document.getElementById(id + 'children');
	var sign = document.getElementById(id + 'sign');
	var open = (list.style.display != 'none');
	list.style.display = open ? 'none' : 'block';
	sign.innerHTML = open ? '+' : '&minus;';
}

function nodeHtml(node, open)
{
	var html = '<div style="white-space:nowrap">';
	if (node.children.length > 0)
		html += '<a href="javascript:toggleFolder(\'' + node.id + '\')" id="' + node.id + 'sign" style="font-family:monospace">'
			+ (open ? '&minus;' : '+') + '</a> ';
	else
		html += '<span style="font-family:monospace">&nbsp;</span> ';
	if (node.icon)
		html += '<img src="' + ICONPATH + node.icon + '" border="0" alt=""> ';
	if (node.link && USETEXTLINKS == 1)
		html += '<a href="' + node.link + '" target="basefrm">' + node.text + '</a>';
	else
		html += node.text;
	html += '</div>';
	if (node.children.length > 0)
	{
		html += '<div id="' + node.id + 'children" style="margin-left:16px;display:' + (open ? 'block' : 'none') + '">';
		for (var i = 0; i < node.children.length; i++)
			html += nodeHtml(node.children[i], STARTALLOPEN == 1 || !supportsDom);
		html += '</div>';
	}
	return html;
}

function initializeDocument()
{
	if (foldersTree != null)
		document.write('<table border="0"><tr><td>' + nodeHtml(foldersTree, true) + '</td></tr></table>');
}
