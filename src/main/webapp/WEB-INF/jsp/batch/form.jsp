<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>批次</title></head>
<body>
<h1>批次（${flag}）</h1>
<form action="${pageContext.request.contextPath}/batchAction_save.action" method="post">
<input type="hidden" name="uuid" value="<s:property value="#request.batch.uuid"/>" ${empty batch.uuid ? 'disabled' : ''}>
批次编号 <input name="batchId" value="<s:property value="#request.batch.batchId"/>"><br>
批次名称 <input name="batchName" value="<s:property value="#request.batch.batchName"/>"><br>
数据日期 <input name="dataDate" value="<s:date name="#request.batch.dataDate" format="yyyy-MM-dd"/>"> yyyy-MM-dd<br>
结束日期 <input name="endDate" value="<s:date name="#request.batch.endDate" format="yyyy-MM-dd"/>"> yyyy-MM-dd<br>
运行状态 <input name="runFlag" value="<s:property value="#request.batch.runFlag"/>"><br>
开始时间 <input name="startTime"> yyyy-MM-dd HH:mm:ss<br>
结束时间 <input name="endTime"> yyyy-MM-dd HH:mm:ss<br>
说明 <input name="useText" value="<s:property value="#request.batch.useText"/>"><br>
<input type="submit" value="保存">
</form>
</body></html>
