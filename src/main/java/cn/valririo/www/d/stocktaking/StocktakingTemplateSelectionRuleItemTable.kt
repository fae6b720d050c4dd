/*
 * Declares the table holding rule items of a stocktaking template, each keyed to the template by
 * templateUserId and templateUid.
 */
package cn.valririo.www.d.stocktaking

import cn.valririo.www.database.DbTable

object StocktakingTemplateSelectionRuleItemTable : DbTable() {

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                    	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    	`templateUserId` INT(10) NOT NULL,
                    	`templateUid` BIGINT(19) NOT NULL,
                    	`entityType` VARCHAR(32) NOT NULL,
                    	`entityKey` BIGINT(19) NOT NULL,
                    	`includeType` INT(2) NOT NULL,
                    	`additional` SMALLINT(4) NULL DEFAULT NULL
                    );
                """.trimIndent()
        )
        // Lookups of all items for one template match this index's column order; items are not
        // unique, so one template may hold many.
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_templateUserId_templateUid ON $tableName (`templateUserId`, `templateUid`);")
        return true
    }

    init {
        tableName = "stocktakingTemplateSelectionRuleItem"
    }
}
