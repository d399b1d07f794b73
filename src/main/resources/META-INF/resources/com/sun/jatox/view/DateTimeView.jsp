<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %><%--
  The selects of a DateTimeView, and the link that opens the mini calendar for its date.
--%><jato:select name="month"/> <jato:select name="day"/> <jato:select name="year"/><jato:content name="miniCal">
<a href="#" onclick="return jatoxMiniCal(this, '<jato:content name="compName"/>')">Calendar</a></jato:content>
<jato:select name="hour"/>:<jato:select name="minute"/> <jato:select name="ampm"/>
