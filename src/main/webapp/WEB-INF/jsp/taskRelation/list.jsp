<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>任务关系</title></head>
<body>
<h1>任务组 ${processId} 的任务关系</h1>
<a href="${pageContext.request.contextPath}/taskRelationAction_findAllTaskRelation.action?processId=${processId}&page=1&rows=50">列表</a>
<a href="${pageContext.request.contextPath}/taskRelationAction_toForm.action?processId=${processId}">新增</a>
</body></html>
