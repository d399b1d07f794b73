<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %><%@ taglib uri="/WEB-INF/jatox.tld" prefix="jatox" %><!DOCTYPE html>
<html>
<head>
<title>Example</title>
<script language="JavaScript" type="text/javascript" src='<%= request.getContextPath()+ "/com/sun/jatox/view/popupminicalendar.js"%>'></script>
</head>
<body>
<jato:useViewBean className="com.sun.jatox.example.ExamplePage">
<jato:form name="Example">

<p><jatox:datasetLocator name="locator"><jato:containerView name="locator"><%@ include file="/com/sun/jatox/view/DatasetLocator.jsp" %></jato:containerView></jatox:datasetLocator></p>

<table border="1">
<tr><th>Name</th><th>E-mail</th></tr>
<jato:tiledView name="rows">
<tr><td><jato:text name="name"/></td><td><jato:text name="email"/></td></tr>
</jato:tiledView>
</table>

<p><jatox:datasetNavigator name="nav"><jato:containerView name="nav"><%@ include file="/com/sun/jatox/view/DatasetNavigator.jsp" %></jato:containerView></jatox:datasetNavigator></p>

<p>Date: <jatox:dateView name="date"/></p>
<p>Time: <jatox:timeView name="time"/></p>
<p>Date and time: <jatox:dateTimeView name="dateTime"/></p>

<p><jato:text name="message"/></p>

<p><jato:button name="submit" value="Submit"/></p>

</jato:form>
</jato:useViewBean>
</body>
</html>
