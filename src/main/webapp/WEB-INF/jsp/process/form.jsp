<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>任务组</title></head>
<body>
<h1>任务组</h1>
<form action="${pageContext.request.contextPath}/processAction_save.action" method="post">
<input type="hidden" name="uuid" value="<s:property value="#request.process.uuid"/>" ${empty process.uuid ? 'disabled' : ''}>
<input type="hidden" name="createTime" value="<s:date name="#request.process.createTime" format="yyyy-MM-dd HH:mm:ss"/>">
任务组编号 <input name="processId" value="<s:property value="#request.process.processId"/>"><br>
任务组名称 <input name="processName" value="<s:property value="#request.process.processName"/>"><br>
说明 <input name="useText" value="<s:property value="#request.process.useText"/>"><br>
<input type="submit" value="保存">
</form>
</body></html>
