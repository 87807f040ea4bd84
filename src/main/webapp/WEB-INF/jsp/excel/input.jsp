<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<%-- 导入的上传未被接受时的提示（如文件过大或缺少文件） --%>
<html>
<head><title>Excel 导入</title></head>
<body>
<s:actionerror/>
<s:fielderror/>
</body>
</html>
