<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %><%--
  The selects of a DateView, and the link that opens the mini calendar for them.
--%><jato:select name="month"/> <jato:select name="day"/> <jato:select name="year"/><jato:content name="miniCal">
<a href="#" onclick="return jatoxMiniCal(this, '<jato:content name="compName"/>')">Calendar</a></jato:content>
