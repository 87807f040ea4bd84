<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>任务组任务</title></head>
<body>
<h1>任务组 ${processId} 的任务</h1>
<a href="${pageContext.request.contextPath}/taskRelationAction_findAllTaskRelation.action?processId=${processId}&page=1&rows=50">任务关系</a>
<a href="${pageContext.request.contextPath}/taskRelationAction_toForm.action?processId=${processId}">新增关系</a>
</body></html>
