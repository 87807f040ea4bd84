<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>作业运行配置</title></head>
<body>
<h1>作业 ${jobId}</h1>
<a href="${pageContext.request.contextPath}/jobAction_findJobByJobId.action?jobId=${jobId}">作业信息</a>
<form action="${pageContext.request.contextPath}/processAction_findProcessByJob.action">
<input type="hidden" name="jobId" value="<s:property value="#request.jobId"/>"><input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="50">
批次编号 <input name="batchId"> <input type="submit" value="任务组状态">
</form>
</body></html>
