<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>任务</title></head>
<body>
<h1>任务（第 ${page.pageNo} 页，本页 ${pageItemSize} 条，共 ${page.totalCount} 条）</h1>
<table border="1">
<tr><th>任务编号</th><th>任务名称</th><th>描述</th><th>脚本</th><th>脚本类型</th><th>任务类型</th><th>服务器</th></tr>
<s:iterator value="#request.page.result">
<tr><td><a href="taskAction_toForm.action?taskId=<s:property value="taskId"/>"><s:property value="taskId"/></a></td><td><s:property value="taskName"/></td><td><s:property value="taskDesc"/></td>
<td><s:property value="scriptName"/></td><td><s:property value="scriptType"/></td><td><s:property value="taskType.taskTypeId"/></td><td><s:property value="server.serverId"/></td></tr>
</s:iterator>
</table>
<a href="taskAction_list.action?pageNo=${page.pageNo - 1}">上一页</a> <a href="taskAction_list.action?pageNo=${page.pageNo + 1}">下一页</a>
</body></html>
