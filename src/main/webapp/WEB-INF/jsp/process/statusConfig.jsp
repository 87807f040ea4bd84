<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>任务组运行配置</title></head>
<body>
<h1>作业 ${jobId} 任务组 ${processId}</h1>
<a href="${pageContext.request.contextPath}/taskAction_findTaskByProcess.action?jobId=${jobId}&processId=${processId}&page=1&rows=50">任务状态</a>
</body></html>
