/*
 * The mini calendar of the DateView and DateTimeView: a table of the month and year chosen in
 * the view's selects, shown after the link that opens it. Picking a day sets the view's month,
 * day and year selects (named by the view's qualified name) and closes the table.
 */

/* Returns the select of the view's child: the one named "<compName>.<child>". */
function jatoxMiniCalSelect(compName, child) {
    return document.getElementsByName(compName + "." + child)[0];
}

/* Opens the calendar after the link, or closes it when it is open; returns false. */
function jatoxMiniCal(link, compName) {
    var id = compName + ".miniCalTable";
    var open = document.getElementById(id);
    if (open) {
        open.parentNode.removeChild(open);
        return false;
    }
    var monthSelect = jatoxMiniCalSelect(compName, "month");
    var month = parseInt(monthSelect.value, 10);
    var year = parseInt(jatoxMiniCalSelect(compName, "year").value, 10);
    var firstWeekday = new Date(year, month, 1).getDay();
    var days = new Date(year, month + 1, 0).getDate();

    var table = document.createElement("table");
    table.id = id;
    table.border = 1;
    table.createCaption().appendChild(document.createTextNode(
        monthSelect.options[monthSelect.selectedIndex].text + " " + year));
    var row = table.insertRow(-1);
    var names = ["Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"];
    for (var i = 0; i < 7; i++) {
        row.insertCell(-1).appendChild(document.createTextNode(names[i]));
    }
    for (var day = 1; day <= days; day++) {
        var column = (firstWeekday + day - 1) % 7;
        if (day == 1 || column == 0) {
            row = table.insertRow(-1);
            for (var blank = 0; day == 1 && blank < column; blank++) {
                row.insertCell(-1);
            }
        }
        var a = document.createElement("a");
        a.href = "#";
        a.appendChild(document.createTextNode("" + day));
        a.onclick = jatoxMiniCalPick(compName, table, month, day, year);
        row.insertCell(-1).appendChild(a);
    }
    link.parentNode.insertBefore(table, link.nextSibling);
    return false;
}

/* Returns the click handler of a day: sets the three selects and closes the table. */
function jatoxMiniCalPick(compName, table, month, day, year) {
    return function () {
        jatoxMiniCalSelect(compName, "month").value = "" + month;
        jatoxMiniCalSelect(compName, "day").value = "" + day;
        jatoxMiniCalSelect(compName, "year").value = "" + year;
        table.parentNode.removeChild(table);
        return false;
    };
}
