<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>ETL 调度控制台</title></head>
<body>
<h1>ETL 调度控制台</h1>
<ul>
<li>批次：<a href="batchAction_findAllBatchs.action?page=1&rows=20">列表</a> <a href="batchAction_toForm.action">新增</a></li>
<li>作业：<a href="jobAction_findAllBatchStatus.action?page=1&rows=20">列表</a></li>
<li>任务组：<a href="processAction_findAllProcess.action?page=1&rows=20">列表</a> <a href="processAction_toForm.action">新增</a></li>
<li>任务：<a href="taskAction_list.action">列表</a> <a href="taskAction_toForm.action">新增</a></li>
<li>任务状态：<a href="taskStatusAction_findAllTaskStatus.action?page=1&rows=20">列表</a></li>
<li>任务历史：<a href="taskHisDetailInfoAction_findAllTaskHisDetailInfo.action?page=1&rows=20">列表</a></li>
</ul>
<form action="batchAction_toConfig.action">批次任务组配置 批次编号 <input name="batchId"> <input type="submit" value="打开"></form>
<form action="batchAction_toStatusConfig.action">批次运行配置 批次编号 <input name="batchId"> <input type="submit" value="打开"></form>
<form action="processAction_toConfig.action">任务组任务配置 任务组编号 <input name="processId"> <input type="submit" value="打开"></form>
</body></html>
