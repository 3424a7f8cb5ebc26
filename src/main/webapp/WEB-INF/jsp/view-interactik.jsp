<%@ page contentType="text/html" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>

<portlet:actionURL name="save" var="saveUrl" />

<div class="interactik-calendar-edition">
    <h3><c:out value="${form.title}" /></h3>
    <c:if test="${not empty form.description}">
        <p><c:out value="${form.description}" /></p>
    </c:if>

    <c:if test="${form.agendaInteractik}">
        <form action="${saveUrl}" method="post" enctype="multipart/form-data">
            <input type="file" name="uploadedTemporaryFile" />
            <input type="submit" name="import-submit" value="Importer" />
        </form>
    </c:if>
</div>
