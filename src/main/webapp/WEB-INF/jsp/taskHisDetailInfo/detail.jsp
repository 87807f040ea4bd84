<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>任务运行明细</title></head>
<body>
<h1>任务运行明细</h1>
<table border="1">
<tr><th>作业</th><td>${taskHisDetailInfo.jobId}</td></tr>
<tr><th>批次</th><td>${taskHisDetailInfo.batchId}</td></tr>
<tr><th>任务组</th><td>${taskHisDetailInfo.processId}</td></tr>
<tr><th>任务</th><td>${taskHisDetailInfo.taskId}</td></tr>
<tr><th>数据日期</th><td>${taskHisDetailInfo.dataDate}</td></tr>
<tr><th>运行状态</th><td>${taskHisDetailInfo.runFlag}</td></tr>
<tr><th>开始时间</th><td>${taskHisDetailInfo.startTime}</td></tr>
<tr><th>结束时间</th><td>${taskHisDetailInfo.endTime}</td></tr>
<tr><th>运行时长</th><td>${taskHisDetailInfo.runTime}</td></tr>
<tr><th>次数</th><td>${taskHisDetailInfo.count} / ${taskHisDetailInfo.sumCount}</td></tr>
<tr><th>错误信息</th><td>${taskHisDetailInfo.errorMessage}</td></tr>
</table>
</body></html>
