<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %><%--
  The selects of a TimeView; the AM/PM select shows only in 12-hour mode.
--%><jato:select name="hour"/>:<jato:select name="minute"/> <jato:select name="ampm"/>
