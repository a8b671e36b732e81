package com.sun.sql.jdbc.sybase;

import com.sun.sql.jdbc.base.BaseData;
import com.sun.sql.util.UtilException;
import com.sun.sql.util.UtilPagedTempBuffer;

/**
 * Implementation detail.
 *
 * Holds the data and meta data of a single Sybase result column.
 */
public class SybaseColumn
{

    /**
     * The start of revision tracking
     */
    private static String footprint = "$Revision:   3.5.2.0  $";
    // Reference to the column meta data attached to this column
    public SybaseMetaData metaData = null;

    private BaseData baseDataObject;

    // container used to hold long types
    public UtilPagedTempBuffer longData;


    /** Java object data for the column */
    public Object data;
    public int baseDataType;

    public SybaseColumn()
    {
        data = null;
        baseDataObject = null;
        longData = null;
    }

    // Helper method: is this column storing a "long" data type (text 35 or image 34)
    public boolean isLongColumn()
    {
        // metaData must be set before this is called; a null metaData makes it throw.
        if (metaData.nativeType == 34
                || metaData.nativeType == 35)
            return true;
        else
            return false;
    }


    public UtilPagedTempBuffer getLongDataContainer(int ctype)
            throws UtilException
    {
        // The buffer is created once, on the first call; later calls return it and ignore ctype.
        if (longData == null)
        {
            longData = new UtilPagedTempBuffer(ctype);
        }
        return longData;
    }

    public BaseData getColumnBaseDataObject()
    {
        // Created on first use and then reused for the life of this column.
        if (baseDataObject == null)
            baseDataObject = new BaseData(null);
        return baseDataObject;
    }

    public boolean resetLongDataAtNextFetch = false;

    /** Java object data for the column  */
    public void setData(Object data, int baseDataType)
    {

        this.data = data;
        this.baseDataType = baseDataType;
    }

}
