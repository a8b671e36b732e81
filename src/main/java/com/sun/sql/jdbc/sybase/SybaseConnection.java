package com.sun.sql.jdbc.sybase;

import com.sun.sql.jdbc.base.BaseConnection;
import com.sun.sql.jdbc.base.BaseConnectionProperties;
import com.sun.sql.jdbc.base.BaseDriverPropertyInfos;
import com.sun.sql.jdbc.base.BaseEscapeTranslator;
import com.sun.sql.jdbc.base.BaseImplConnection;
import com.sun.sql.jdbc.base.BaseImplDatabaseMetaData;

import java.sql.SQLException;

/**
 * Extends the basic BaseConnection to handle Sybase specifics. 
 */
public class SybaseConnection extends BaseConnection
{
    
    /** The start of revision tracking */
    private static String footprint = "$Revision:   3.11.1.3  $";

    /** This connection's implementation database metadata. */
    SybaseImplDatabaseMetaData databaseMetaData = null;
    
    /** The version of the DBMS. */
    private float serverVersion = 0;

    /** The size of a page on the server. */
    private int pageSize = 0;

    /** The default server character set name. */
    public String serverDefaultCharSet = null;

    /**
     * Method to give the subclasses a chance to add
     * driver-specific properties.
     * One just calls infos.put for each property desired.
     *
     * @param infos The BaseDriverPropertyInfos structure.
     */
    protected void getImplPropertyInfo (BaseDriverPropertyInfos infos)
    {
        // User properties
        infos.put("user",
                  "Login ID",
                  "",
                  null,
                  true);

        // Password properties
        infos.put("password",
                  "Login Password",
                  "",
                  null,
                  false);


        // DatabaseName properties
        infos.put("databaseName",
                  "Database Name",
                  "",
                  null,
                  false);

        // SelectMethod properties
        infos.put("selectMethod",
                  "Select Method",
                  "direct",
                  new String[] {"cursor", "direct"},
                  false);
        
        // PrepareMethod properties
        infos.put("prepareMethod",
                  "Prepare Method",
                  "storedProcIfParam",
                  new String[] {"storedProcIfParam", "storedProc", "direct"},
                  false);
		  
		  // CodePageOverride
		infos.put("codePageOverride", "Code page override",
			"", null, false);

                  // UseAlternateProductInfo
		infos.put("useAlternateProductInfo", 
			"useAlternateProductInfo",
			"false", null, false);

    }

    /**
     * Factory method to create this database's implementation connection
     * object.
     */
    protected BaseImplConnection createImplConnection (
        BaseConnectionProperties p)
    {
        // The properties in p are not used here; the implementation connection gets this
        // connection.
        return new SybaseImplConnection(this);
    }

            
    public BaseImplDatabaseMetaData createImplDatabaseMetaData(
        BaseConnectionProperties implConnProps) throws SQLException {
        // One metadata object per connection; later calls return it and ignore implConnProps.
        if (this.databaseMetaData == null) {
            this.databaseMetaData =
                new SybaseImplDatabaseMetaData(implConnProps); 
        }
        return this.databaseMetaData;
    } 

	/**
         * Get database server version
    	 */
    public float getServerVersion() {
        // Stays 0 until setServerVersion is called, so version checks against it fail until then.
        return this.serverVersion;
    }
    
    /**
         * Set database server version
    	 */
    public void setServerVersion(int major, int minor) {
        
        String majorStr = Integer.toString(major);
        String minorStr = Integer.toString(minor);

        // The version is parsed from the text "major.minor", so minor counts as decimal digits. 12
        // and 5 give 12.5, 12 and 10 give 12.1, and 12 and 50 also give 12.5. A negative minor
        // yields text such as "12.-1", which makes the parse throw NumberFormatException.
        this.serverVersion =  Float.valueOf(majorStr+"."+minorStr).floatValue();
    }

    /**
     * The size of a page on the server.
     */
    public int getPageSize() {
        // Stays 0 until setPageSize is called.
        return this.pageSize;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    
    /**
     * The Sybase specific escape translator class.
     */
    public BaseEscapeTranslator createEscapeTranslator() throws SQLException
    {
        /* the translator uses the server version to decide which escapes it handles */
        return new SybaseEscapeTranslator(this.serverVersion);
    }

    /**
     * Both flags stay false unless other code sets them after the connection is made.
     */
    public boolean supportsUniCharTypes = false;
    public boolean supportsDateAndTimeTypes = false;
}
