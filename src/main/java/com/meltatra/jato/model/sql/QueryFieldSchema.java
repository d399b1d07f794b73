package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.ModelFieldGroup;

/**
 * The field group of a result set model: QueryFieldDescriptors mapping field names to columns.
 */
public class QueryFieldSchema extends ModelFieldGroup {
}
