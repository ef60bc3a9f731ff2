<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>schema</title></head>
<body>
<table>
	<tr><th>schemaCode</th><th>schemaName</th></tr>
	<c:forEach items="${schemaTree}" var="s">
	<tr><td><c:out value="${s.schemaCode}"/></td><td><c:out value="${s.schemaName}"/></td></tr>
	</c:forEach>
</table>
</body>
</html>
