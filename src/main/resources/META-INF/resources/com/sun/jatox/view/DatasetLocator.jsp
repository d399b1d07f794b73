<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %><%--
  A DatasetLocator: "Records 6 to 10 of 12", or its no-data label when there is no data.
--%><jato:content name="hasData"><jato:text name="recordsLabel"/><jato:text name="startIndex"/><jato:text name="toLabel"/><jato:text name="endIndex"/><jato:text name="ofLabel"/><jato:text name="totalRecs"/></jato:content><jato:content name="hasData" negate="true"><jato:text name="noDataLabel"/></jato:content>
