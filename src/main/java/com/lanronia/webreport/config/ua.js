// Browser support check for the report's folder tree (ftiens4.js): the tree needs the DOM to
// open and close folders; without it every folder is shown open.
var supportsDom = (document.getElementById != null);
