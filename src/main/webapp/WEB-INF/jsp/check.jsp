<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>心跳</title></head>
<body>ok</body></html>
