<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>批次任务组</title></head>
<body>
<h1>批次 ${batchId} 的任务组</h1>
<a href="${pageContext.request.contextPath}/processRelationAction_findAllProcessRelation.action?batchId=${batchId}&page=1&rows=50">任务组关系</a>
<a href="${pageContext.request.contextPath}/processRelationAction_toForm.action?batchId=${batchId}">新增关系</a>
</body></html>
