<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>任务状态</title></head>
<body>
<h1>作业 ${taskStatus.jobId} 任务组 ${taskStatus.processId} 任务 ${taskStatus.taskId}</h1>
<form action="${pageContext.request.contextPath}/taskStatusAction_save.action" method="post">
<input type="hidden" name="uuid" value="<s:property value="#request.taskStatus.uuid"/>">
<input type="hidden" name="jobId" value="<s:property value="#request.taskStatus.jobId"/>">
<input type="hidden" name="batchId" value="<s:property value="#request.taskStatus.batchId"/>">
<input type="hidden" name="processId" value="<s:property value="#request.taskStatus.processId"/>">
<input type="hidden" name="taskId" value="<s:property value="#request.taskStatus.taskId"/>">
<input type="hidden" name="taskName" value="<s:property value="#request.taskStatus.taskName"/>">
<input type="hidden" name="scriptName" value="<s:property value="#request.taskStatus.scriptName"/>">
<input type="hidden" name="scriptType" value="<s:property value="#request.taskStatus.scriptType"/>">
<input type="hidden" name="dataDate" value="<s:date name="#request.taskStatus.dataDate" format="yyyy-MM-dd"/>">
<input type="hidden" name="errorId" value="<s:property value="#request.taskStatus.errorId"/>">
运行状态 <input name="runFlag" value="<s:property value="#request.taskStatus.runFlag"/>"> 0 未运行，1 运行中，2 完成，-1 出错<br>
开始时间 <input name="startTime" value="<s:date name="#request.taskStatus.startTime" format="yyyy-MM-dd HH:mm:ss"/>"><br>
结束时间 <input name="endTime" value="<s:date name="#request.taskStatus.endTime" format="yyyy-MM-dd HH:mm:ss"/>"><br>
运行时长 <input name="runTime" value="<s:property value="#request.taskStatus.runTime"/>"><br>
错误信息 <input name="errorMessage" value="<s:property value="#request.taskStatus.errorMessage"/>"><br>
<input type="submit" value="保存">
</form>
<form action="${pageContext.request.contextPath}/taskStatusAction_recoverStatus.action" method="post">
<input type="hidden" name="jobId" value="<s:property value="#request.taskStatus.jobId"/>">
<input type="hidden" name="processId" value="<s:property value="#request.taskStatus.processId"/>">
<input type="hidden" name="taskId" value="<s:property value="#request.taskStatus.taskId"/>">
<select name="status"><option value="0">重新运行</option><option value="1">置为完成</option></select>
<input type="submit" value="恢复">
</form>
</body></html>
