package com.meltatra.jato.model;

/**
 * An execution context naming an operation and the page of a dataset.
 */
public class DatasetModelExecutionContextImpl implements DatasetModelExecutionContext {

    private String operationName;
    private int datasetOffset;
    private int datasetSize;

    public DatasetModelExecutionContextImpl(String operationName, int datasetOffset, int datasetSize) {
        this.operationName = operationName;
        this.datasetOffset = datasetOffset;
        this.datasetSize = datasetSize;
    }

    public String getOperationName() {
        return operationName;
    }

    public int getDatasetOffset() {
        return datasetOffset;
    }

    public int getDatasetSize() {
        return datasetSize;
    }

    /**
     * Returns the page offset to use for the model: the context's offset, pulled back to
     * the start of the last page when it lies at or past the model's end (0 when empty).
     */
    public static int calculatePaginationOffset(DatasetModel model, DatasetModelExecutionContext context)
            throws ModelControlException {
        // A negative offset counts as 0.
        int offset = Math.max(0, context.getDatasetOffset());
        int size = model.getSize();
        // An offset that lies inside the rows is used as it is.
        if(offset < size) {
            return offset;
        }
        if(size == 0) {
            return 0;
        }
        int pageSize = context.getDatasetSize();
        // Guards the division below against a page size of 0 or less.
        if(pageSize <= 0) {
            return 0;
        }
        // Start of the last page. For example 12 rows, pages of 5 and offset 15: (11 / 5) * 5 =
        // 10.
        return ((size - 1) / pageSize) * pageSize;
    }
}
