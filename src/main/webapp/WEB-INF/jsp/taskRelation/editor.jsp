<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>任务关系</title></head>
<body>
<h1>任务组 ${processId} 任务 ${taskId} 的前置任务 ${previousTaskId}</h1>
<form action="${pageContext.request.contextPath}/taskRelationAction_updataRelation.action" method="post">
<input type="hidden" name="uuid" value="<s:property value="#request.uuid"/>">
<input type="hidden" name="processId" value="<s:property value="#request.processId"/>">
<input type="hidden" name="taskId" value="<s:property value="#request.taskId"/>">
<input type="hidden" name="previousTaskId" value="<s:property value="#request.previousTaskId"/>">
前置任务 <input name="taskNameOptionValues" value="<s:property value="#request.previousTaskId"/>"><br>
<input type="submit" value="保存">
</form>
<a href="${pageContext.request.contextPath}/taskRelationAction_goBack.action?processId=${processId}">返回</a>
</body></html>
