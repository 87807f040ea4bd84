<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>任务关系</title></head>
<body>
<h1>任务组 ${processId} 的任务关系</h1>
<form action="${pageContext.request.contextPath}/taskRelationAction_tasksClassification.action">
任务类型 <input name="taskType" list="taskTypes"> 任务编号 <input name="taskId"> <input type="submit" value="查任务">
</form>
<datalist id="taskTypes"><s:iterator value="#request.taskTypes"><option value="<s:property value="taskTypeId"/>"><s:property value="taskTypeName"/></option></s:iterator></datalist>
<form action="${pageContext.request.contextPath}/taskRelationAction_saveRealtionTask.action" method="post">
<input type="hidden" name="processId" value="<s:property value="#request.processId"/>">
<input type="hidden" name="uuid" value="">
任务 <input name="taskNamedq"><br>
前置任务（逗号分隔，可空） <input name="taskIdOptionValues"><br>
<button formaction="${pageContext.request.contextPath}/taskRelationAction_checkPreTask.action">检查</button>
<input type="submit" value="保存">
</form>
</body></html>
