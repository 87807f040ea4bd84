<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>任务</title></head>
<body>
<h1>任务</h1>
<form action="${pageContext.request.contextPath}/taskAction_save.action" method="post">
<input type="hidden" name="uuid" value="<s:property value="#request.task.uuid"/>">
任务编号 <input name="taskId" value="<s:property value="#request.task.taskId"/>"><br>
描述 <input name="taskDesc" value="<s:property value="#request.task.taskDesc"/>"><br>
脚本 <input name="scriptName" value="<s:property value="#request.task.scriptName"/>"><br>
脚本类型 <input name="scriptType" value="<s:property value="#request.task.scriptType"/>"> 1 shell，3 存储过程，4 perl<br>
服务器 <input name="server" list="servers" value="<s:property value="#request.task.server.serverId"/>"><br>
任务类型 <input name="taskType" list="taskTypes" value="<s:property value="#request.task.taskType.taskTypeId"/>"><br>
<datalist id="servers"><s:iterator value="#request.serverlist"><option value="<s:property value="serverId"/>"><s:property value="serverName"/></option></s:iterator></datalist>
<datalist id="taskTypes"><s:iterator value="#request.taskTypes"><option value="<s:property value="taskTypeId"/>"><s:property value="taskTypeName"/></option></s:iterator></datalist>
<input type="submit" value="保存">
</form>
</body></html>
