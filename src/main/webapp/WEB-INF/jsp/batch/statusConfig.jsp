<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>批次运行配置</title></head>
<body>
<h1>批次 ${batchId} 的作业</h1>
<a href="${pageContext.request.contextPath}/jobAction_findJobByBatch.action?batchId=${batchId}&page=1&rows=50">作业</a>
<form action="${pageContext.request.contextPath}/jobAction_makeJobByBatchId.action" method="post">
<input type="hidden" name="batchId" value="<s:property value="#request.batchId"/>">
作业数 <input name="count" value="1"> <input type="submit" value="生成作业">
</form>
</body></html>
