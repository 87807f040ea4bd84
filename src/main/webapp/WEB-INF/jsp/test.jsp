<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>测试消息</title></head>
<body>已向 schedulerManagementDest 发送测试消息。</body></html>
