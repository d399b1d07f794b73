<%@ taglib uri="/WEB-INF/jato.tld" prefix="jato" %><%--
  A DatasetNavigator: First/Previous and Next/Last, shown disabled (unless hidden) when there
  is no page that way.
--%><jato:content name="hasPreviousData"><jato:button name="firstCommand" value="First"/> <jato:button name="previousCommand" value="Previous"/></jato:content><jato:content name="hasPreviousData" negate="true"><jato:content name="showDisabled"><jato:button name="firstCommand" value="First" disabled="true"/> <jato:button name="previousCommand" value="Previous" disabled="true"/></jato:content></jato:content>
<jato:content name="hasMoreData"><jato:button name="nextCommand" value="Next"/> <jato:button name="lastCommand" value="Last"/></jato:content><jato:content name="hasMoreData" negate="true"><jato:content name="showDisabled"><jato:button name="nextCommand" value="Next" disabled="true"/> <jato:button name="lastCommand" value="Last" disabled="true"/></jato:content></jato:content>
