/*
 * Turns one receipt line per call into printer-ready strings, reading inline tags such as -font<>,
 * -align<>, -prefix<>, -suffix<>, -check<> and bracket markers. Plain lines are wrapped to
 * printer.lineWidth; while a table is active, #col{} segments are wrapped to the widths from the
 * #table{} line and laid side by side. Each resulting line then gets its prefix and suffix, font
 * wrapping, alignment codes and a line feed. The current line lives in `string`, which
 * TableBuilder and the bold check also read. Table state persists between calls, so lines must
 * arrive in order: the #table{…} line, the rows, then #table:end.
 */
package cn.valririo.www.printer

import cn.valririo.www.log.AppLog
import cn.valririo.www.util.TextUtil

/**
 * 小票文本格式化器：解析富文本标记（-font<>、-align<>、-check<>、#table{}、#col{}），
 * 按行宽自动换行，处理表格多列并排布局。
 */
class ReceiptFormatter(val printer: BasePrinter) {
    /**
     * Assigned by formatLines before any helper reads it; calling a helper or TableBuilder method
     * first throws UninitializedPropertyAccessException.
     */
    lateinit var string: String
    /**
     * Lives as long as the formatter, so table mode carries across successive formatLines calls.
     */
    private var table = TableBuilder()

    /**
     * 判断是否以"[?"开头且包含"?]"
     */
    private fun isBracketed(s: String) =
        s.startsWith("[?") && s.contains("?]")

    /**
     * Reads the whole current line, not the argument given to parseFont, so "-blod<true>" anywhere
     * in a table row makes every column bold.
     */
    private fun hasBoldTag() = string.contains("-blod<true>")

    /** 去掉所有 -xxx<> 样式标签，按 keepMarkers 决定保留 [$ $] [? ?] */
    fun stripMarkup(string: String, keepMarkers: Boolean = false): String {
        // The match is lazy, so each match runs from a -name< to the nearest following >, and
        // the text between two tags is kept.
        var result = Regex("""-\w+<[\s\S]*?>""").replace(string, "")
        // With markers removed, "[?abc?]" becomes "abc"; formatLines tests isBracketed on the raw
        // line before this runs.
        if (!keepMarkers) {
            result = result.replace("[$", "")
                .replace("$]", "")
                .replace("[?", "")
                .replace("?]", "")
        }
        return result
    }

    /**
     * 提取对齐方式 Int：0=左对齐, 1=右对齐, 2=居中
     */
    private fun parseAlign(s: String): Int {
        // A missing tag or any value other than right or center falls back to 0 (left).
        var align = 0
        val m = Regex("""-align<\w+?>""").find(s)
        if (m != null) {
            when (m.value.replace("-align<", "").replace(">", "")) {
                "right" -> align = 1
                "center" -> align = 2
            }
        }
        return align
    }

    /**
     * 提取字体大小和加粗标志，加粗标志取自当前整行 [string]
     * @return Triple(isLarge, isTooMuch, isBold)
     */
    private fun parseFont(s: String): Triple<Boolean, Boolean, Boolean> {
        var isLarge: Boolean
        // The only outcomes are: "large" gives (true, true), "middle" gives (true, false), and any
        // other value or no tag gives (false, false).
        var isTooMuch = true
        val m = Regex("""-font<\w+?>""").find(s)
        if (m != null) {
            when (m.value.replace("-font<", "").replace(">", "")) {
                "middle" -> {
                    isLarge = true
                    isTooMuch = false
                }
                "large" -> {
                    isLarge = true
                }
                else -> {
                    isLarge = false
                    isTooMuch = false
                }
            }
        } else {
            isLarge = false
            isTooMuch = false
        }
        val isBold = hasBoldTag()
        return Triple(isLarge, isTooMuch, isBold)
    }

    /** 提取前缀内容（不含标签本身） */
    private fun getPrefix(string: String): String? {
        // Only the first tag is used, and its content stops at the first ">" after at least one
        // character.
        val m = Regex("""-prefix<[\s\S]+?>""").find(string)
        if (m != null) {
            return m.value.replace("-prefix<", "").replace(">", "")
        }
        return null
    }

    /** 提取后缀内容（不含标签本身） */
    private fun extractSuffix(s: String): String? {
        val m = Regex("""-suffix<[\s\S]+?>""").find(s)
        if (m != null) {
            return m.value.replace("-suffix<", "").replace(">", "")
        }
        return null
    }

    // 前缀 + 去标记文本 + 后缀
    private fun decorate(s: String) =
        (getPrefix(s) ?: "") + stripMarkup(s) + (extractSuffix(s) ?: "")

    /** 仅去除 -prefix<…> 与 -suffix<…> 标签本身，保留中间文本及其他标记 */
    private fun stripPrefixSuffix(s: String): String {
        // Used after decorate has already inserted the prefix and suffix text, so only the tags
        // are left to remove.
        var result = Regex("""-prefix<[\s\S]+?>""").replace(s, "")
        result = Regex("""-suffix<[\s\S]+?>""").replace(result, "")
        return result
    }

    /**
     * 提取 -check<…> 中的内容，无匹配返回 null
     */
    private fun extractCheck(s: String): String? =
        Regex("""-check<[\s\S]*?>""").find(s)?.value
            ?.replace("-check<", "")?.replace(">", "")

    /**
     * 核心流程：
     * 1、去掉换行符；若 -check<> 存在但内容为空，则不打印。
     * 2、非表格内容按行宽换行；表格内容按 #col{} 分列，表格开始行与结束行本身不打印。
     * 3、"[?"开头的行去标记后无内容则不打印。
     * 4、为每行加上前后缀、字体与对齐指令及换行符。
     */
    fun formatLines(originalString: String): List<String>? {
        val lines = arrayListOf<String>()

        // A bare line feed is passed through untouched, skipping the check, wrapping and table
        // handling, so it never changes table state.
        if (originalString == printer.lineFeedStr) { // 只换行
            lines.add(printer.lineFeedStr)
            return lines
        }

        // 去除传入内容中的换行符
        string = originalString.replace(printer.lineFeedStr, "")

        // 检查CHECK内容是否合法
        val checkStr = extractCheck(string)

        // "-check<>" suppresses the line, and so does content made only of blanks and commas, e.g.
        // "-check< , >" splits to ["", ""], which are all blank.
        if (checkStr != null) {
            if (checkStr.isEmpty()) {
                return null
            } else {
                val checks = checkStr.split(",").map { it.trim() }
                if (checks.isEmpty()) {
                    return null
                }
                if (checks.all { it.isNullOrBlank() }) {
                    return null
                }
            }
        }

        // 非表格则按正常文本进行换行
        if (!table.isTableActive) {
            // Each pass emits one width-limited line that keeps the original tags. Example: if
            // splitByWidth turns "-font<large>ABCD" into ["AB", "CD"], "-font<large>AB" is added,
            // string becomes "-font<large>CD", and the next pass adds that as a single line.
            while (true) {
                // A line with only tags, or only blank text, adds nothing.
                if (stripMarkup(string).isBlank()) {
                    break
                }

                // The font's second flag is passed on so double-width large text wraps at fewer
                // characters.
                val shouldPrintStr = stripMarkup(string)
                // 是否为单行
                val result = TextUtil.splitByWidth(
                    shouldPrintStr,
                    printer.lineWidth,
                    printer,
                    parseFont(string).second
                )
                // 如果是单行, 直接加上返回
                if (result.size == 1) {
                    lines.add(string)
                    break
                }

                // 否则取第一个文本并加上标记后加入list,并将其从字符串中删除;
                result[0].apply {
                    lines.add(string.replace(shouldPrintStr, this))
                    // Note this removes every occurrence of the emitted piece from the remaining
                    // text, not just the first one.
                    string = string.replace(this, "")
                }
            }
        } else {
            // 按#col{ ... }分割内容为列表
            table.splitColumns()
            // 是否结束了表格
            table.endTable()

            // 表格结束行本身不打印
            if (!table.isTableActive) {
                return null
            }
            // 没内容则返回
            val columns = table.getColumns() ?: return null
            lines.addAll(columns)
        }

        val results = arrayListOf<String>()

        for (line in lines) {
            // Only lines that start with "[?" at position 0 count; a line that begins with a tag
            // does not.
            val hasBracket = isBracketed(line)

            val cleanLine = stripMarkup(line)

            // 去标记后为空或只剩空白、'-' 则不打印
            if (hasBracket && (cleanLine.isEmpty() || cleanLine.trim { it <= ' ' || it == '-' }.isEmpty())) {
                continue
            }

            // The text printed carries no tags; font and alignment are read again from the raw
            // line below.
            var result = decorate(line)

            // 字体与对齐
            val (isLarge, isTooMuch, isBold) = parseFont(line)
            if (isLarge || isTooMuch || isBold) {
                result = printer.wrapWithInit(isLarge, isTooMuch, isBold, result)
            }
            // Right and center wrap the already font-wrapped text, so alignment codes sit outside
            // the font codes.
            when (parseAlign(line)) {
                1 -> result = printer.rightOpenText + result + printer.rightCloseText
                2 -> result = printer.centerOpenText + result + printer.centerCloseText
            }

            // Lines that already contain a feed are left as they are, so a line never ends with
            // two feeds.
            if (!result.contains(printer.lineFeedStr)) {
                results.add(result + printer.lineFeedStr)
            } else {
                results.add(result)
            }
        }

        // 非表格时检查是否为表格开始行
        if (!table.isTableActive) {
            // Runs after results are built, so the #table{…} line is formatted and then thrown
            // away once it activates the table.
            table.startTable()
            // 表格开始行本身不打印
            if (table.isTableActive) {
                return null
            }
        }
        return results
    }

    /**
     * 表格构建状态持有器：
     * 持有表格激活标志、列宽、切出的每列字符串，以及 start/end/split 方法。
     */
    inner class TableBuilder {
        var isTableActive = false
            private set
        private var columnWidths: List<Int>? = null
        private var columns: ArrayList<String> = arrayListOf()

        /** 检测 "#table{" 标签以启动表格状态，并解析列宽 */
        fun startTable() {
            // The whole line must be #table{…} with no whitespace. Each comma-separated value goes
            // through toInt, so "#table{a,b}" throws NumberFormatException after isTableActive is
            // already true.
            Regex("""^#table\{\S+\}$""").find(string)?.let {
                isTableActive = true
                AppLog.debug("tableStart: ")
                columnWidths = string
                    .replace("#table{", "")
                    .replace("}", "")
                    .split(",")
                    .map { num -> num.toInt() }
            }
        }

        /** 检测 "#table:end" 标签以结束表格 */
        fun endTable() {
            // The line must be exactly #table:end; clearing the widths makes a later table parse
            // its own widths.
            Regex("""^#table:end$""").find(string)?.let {
                isTableActive = false
                columnWidths = null
                AppLog.debug("tableEnd")
            }
        }

        /**
         * 按 #col{...} 切分表格内容，各列按列宽换行后并排拼成多行，存入 columns。
         * 若不含 #col{ 标签则直接加入原字符串。
         */
        fun splitColumns() {
            // 找出所有 #col{n} 标记的位置
            val colMatches = Regex("""#col\{\d+\}""").findAll(string).map { it.range }.toList()

            // Cleared on every row, so getColumns never returns a previous row's output.
            columns.clear()

            if (colMatches.isNotEmpty()) {
                // 各列待打印内容，null 表示该列已无内容
                val list = arrayListOf<String?>()

                // Each column's text runs from the end of its marker to the start of the next, so
                // "#col{1}A#col{2}B" gives ["A", "B"] and text before the first marker is dropped.
                // The number inside #col{} is not read; the column index comes only from order.
                colMatches.forEachIndexed { index, r ->
                    AppLog.debug("$index -> $r")

                    val string1 = if (index < colMatches.size - 1) {
                        string.substring(r.last + 1, colMatches[index + 1].first)
                    } else {
                        string.substring(r.last + 1)
                    }
                    AppLog.debug("$index -> $string1")
                    // 本次要从列字符串中提取需要打印的部分内容
                    val stripped = stripMarkup(string1)
                    if (stripped.isNotBlank()) {
                        // 用带前后缀的文本替换正文，再去掉前后缀标签
                        val s = string1.replace(stripped, decorate(string1))
                        list.add(stripPrefixSuffix(s))
                    } else {
                        list.add(null)
                    }
                }

                // 开始按行处理
                val colStrings = arrayListOf<StringBuilder>()
                // Each pass builds one printed row; a column either gives its next slice or is
                // padded with spaces to its width.
                while (list.any { it != null }) {
                    val colStr = StringBuilder(printer.lineWidth)

                    for (j in list.indices) {
                        val s = list[j]

                        // 如果列已打印完成或只有空标签，则该列以空格填充
                        if (s == null || stripMarkup(s).isBlank()) {
                            // Indexing columnWidths assumes at least as many widths as #col
                            // markers; otherwise this throws.
                            colStr.append(" ".repeat(columnWidths!![j]))
                            list[j] = null
                            continue
                        }

                        // 去除标签
                        val shouldPrintStr = stripMarkup(s)
                        // 是否为单行
                        val result = TextUtil.splitByWidth(
                            shouldPrintStr,
                            columnWidths!![j],
                            printer,
                            parseFont(s).second
                        )
                        // 如果是单行, 则加载到打印列, 并将本列设为 null，之后使用空格填充
                        if (result.size == 1) {
                            appendColumn(j, s, colStr)
                            list[j] = null
                            continue
                        }

                        // 本行内容可以进行打印的部分
                        val firstPart = result[0]

                        appendColumn(j, s.replace(shouldPrintStr, firstPart), colStr)

                        // 本列剩下的部分需要保存，待之后再并排打印
                        list[j] = s.replace(firstPart, "")
                    }

                    colStrings.add(colStr)
                }

                AppLog.debug("splitSbs: ")
                // 排除空串
                colStrings.forEach {
                    AppLog.debug(it.toString())
                    // Rows made only of padding are not output.
                    if (!it.isNullOrBlank()) {
                        columns.add(it.toString())
                    }
                }
                AppLog.debug("columnStrs.size = ${columns.size}")
                return
            }
            // 无标签内容，使用原内容
            columns.add(string)
        }

        /**
         * 根据对齐方式与列宽补空格，把单列内容加入[appendTo]。
         */
        private fun appendColumn(j: Int, s: String, appendTo: StringBuilder) {
            val columnWidth = columnWidths!![j]
            // 取对齐方式:居左、居右、居中（0/1/2）
            val align = parseColumnAlign(s, j)
            // 提取字体大小和加粗标志
            val (isLarge, isTooMuch, isBold) = parseFont(s)
            // 去除标记，用主体字符串计算显示宽度
            val shouldPrintStr = stripMarkup(s)
            val displayWidth = TextUtil.displayWidth(shouldPrintStr)
            // Large text counts as double width. With column width 12 and displayWidth 2, normal
            // text gets 10 spaces and large text gets 8. A negative count gives no padding,
            // because repeat does nothing for counts below 1.
            val spaceCount = (columnWidth - if (isTooMuch) displayWidth * 2 else displayWidth)
            val decorated = if (isLarge || isTooMuch || isBold) {
                printer.wrapWithInit(isLarge, isTooMuch, isBold, shouldPrintStr)
            } else {
                shouldPrintStr
            }
            // 按对齐方式补空格并拼接装饰后的文本
            when (align) {
                // 居左：文本 + 尾部空格
                0 -> {
                    appendTo.append(decorated)
                    repeat(spaceCount) { appendTo.append(' ') }
                }

                // 居右：头部空格 + 文本
                1 -> {
                    repeat(spaceCount) { appendTo.append(' ') }
                    appendTo.append(decorated)
                }

                // 居中：前后各补一半，奇数多一个尾空格
                2 -> {
                    // An odd count puts the extra space on the right; for example, 5 splits into 2
                    // left and 3 right.
                    val left = spaceCount / 2
                    val right = spaceCount - left
                    repeat(left) { appendTo.append(' ') }
                    appendTo.append(decorated)
                    repeat(right) { appendTo.append(' ') }
                }
            }
        }

        /** 提取列级对齐方式 */
        private fun parseColumnAlign(s: String, j: Int): Int {
            // Same mapping as parseAlign, but applied to the column's own text rather than the
            // whole line.
            var align = 0
            val m = Regex("""-align<\w+?>""").find(s)
            if (m != null) {
                when (m.value.replace("-align<", "").replace(">", "")) {
                    "right" -> align = 1
                    "center" -> align = 2
                }
            }
            return align
        }

        /** 返回当前解析的列数组；无列返回 null */
        fun getColumns(): ArrayList<String>? =
            if (columns.isNullOrEmpty()) null else columns
    }

    companion object
}
