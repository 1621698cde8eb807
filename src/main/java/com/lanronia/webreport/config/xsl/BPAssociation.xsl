<?xml version="1.0" encoding="UTF-8"?>
<!-- Page of one element of the web report. Input: the element as saved in a project file
     (XMI/XMI.content/UML:<type>, its attributes, its tagged values such as documentation and
     note, and its owned elements grouped under owner nodes). Owned elements are listed as
     sections whose anchors (the id without dots and dashes) the report tree links to. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>

	<xsl:template match="/">
		<xsl:apply-templates select="(//*[@xmi.id])[1]" mode="page"/>
	</xsl:template>

	<xsl:template match="*" mode="page">
		<HTML>
			<HEAD>
				<TITLE><xsl:value-of select="@name"/></TITLE>
			</HEAD>
			<BODY style="font-family:Verdana; font-size:10pt">
				<H2 style="color:#000080"><xsl:value-of select="@name"/> (<xsl:value-of select="substring-after(name(), ':')"/>)</H2>
				<xsl:apply-templates select="." mode="details"/>
				<xsl:if test="*/*[@xmi.id][name() != 'UML:TaggedValue']">
					<H3>Contents</H3>
					<xsl:for-each select="*/*[@xmi.id][name() != 'UML:TaggedValue']">
						<A name="{translate(@xmi.id, '.-', '')}"/>
						<H4><xsl:value-of select="@name"/> (<xsl:value-of select="substring-after(name(), ':')"/>)</H4>
						<xsl:apply-templates select="." mode="details"/>
					</xsl:for-each>
				</xsl:if>
			</BODY>
		</HTML>
	</xsl:template>

	<xsl:template match="*" mode="details">
		<xsl:if test="*[name()='UML:Element.ownedElement']/*[name()='UML:TaggedValue'][@name='documentation']/*[name()='UML:TaggedValue.dataValue']">
			<P><xsl:value-of select="*[name()='UML:Element.ownedElement']/*[name()='UML:TaggedValue'][@name='documentation']/*[name()='UML:TaggedValue.dataValue']"/></P>
		</xsl:if>
		<xsl:if test="*[name()='UML:Element.ownedElement']/*[name()='UML:TaggedValue'][@name='note']/*[name()='UML:TaggedValue.dataValue']">
			<P><B>Note: </B><xsl:value-of select="*[name()='UML:Element.ownedElement']/*[name()='UML:TaggedValue'][@name='note']/*[name()='UML:TaggedValue.dataValue']"/></P>
		</xsl:if>
		<TABLE style="font-family:Verdana; font-size:8pt" border="1" cellspacing="1" cellpadding="2" width="75%">
			<xsl:for-each select="@*[name() != 'xmi.id' and name() != 'owner']">
				<TR>
					<TD width="30%"><B><xsl:value-of select="name()"/></B></TD>
					<TD><xsl:value-of select="."/></TD>
				</TR>
			</xsl:for-each>
		</TABLE>
	</xsl:template>
</xsl:stylesheet>
