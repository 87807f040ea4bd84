<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>任务组关系</title></head>
<body>
<h1>批次 ${batchId} 的任务组关系</h1>
<form action="${pageContext.request.contextPath}/processRelationAction_save.action" method="post">
<input type="hidden" name="uuid" value="<s:property value="#request.uuid"/>">
<input type="hidden" name="batchId" value="<s:property value="#request.batchId"/>">
<input type="hidden" name="processId" value="<s:property value="#request.processRelation.processId"/>">
<input type="hidden" name="previousProcessId" value="<s:property value="#request.processRelation.previousProcessId"/>">
任务组 <input name="processName" list="processes" value="<s:property value="#request.processRelation.processId"/>"><br>
前置任务组 <input name="preprocessName" list="processes" value="<s:property value="#request.processRelation.previousProcessId"/>"><br>
<datalist id="processes"><s:iterator value="#request.processlist"><option value="<s:property value="processId"/>"><s:property value="processName"/></option></s:iterator></datalist>
<input type="submit" value="保存">
</form>
</body></html>
