package com.sun.sql.jdbc.sybase;

import com.sun.sql.jdbc.base.BaseDriver;

/**
 * Extends the basic BaseDriver to handle Sybase specifics. 
 */
public class SybaseDriver extends BaseDriver
{
    
    /** The start of revision tracking */
    private static String footprint = "$Revision:   3.0.5.0  $";
    
    // Register ourselves with the driver manager.
    static
    {
        // Loading this class is enough to register the driver.
        BaseDriver.registerDriver(new SybaseDriver());
    }


    /**
     * main() dumps the options for this driver.
     */
    static public void main(String args[])
    {
        try {
           // Failures are only printed to stderr; main still returns normally.
           BaseDriver.dumpDriverInfo(new SybaseDriver());
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }
}
