package com.sun.sql.jdbc.sybase;

import com.sun.sql.jdbc.base.BaseCallEscape;
import com.sun.sql.jdbc.base.BaseEscapeTranslator;
import com.sun.sql.jdbc.base.BaseExceptions;
import com.sun.sql.jdbc.base.BaseFunctionEscape;
import com.sun.sql.jdbc.base.BaseSQLScanner;
import com.sun.sql.jdbc.base.BaseSQLToken;
import com.sun.sql.jdbc.base.BaseTimestampEscape;

import java.sql.SQLException;

/**
 * Method to convert SQL escape syntax into Sybase specific syntax.
 */
public class SybaseEscapeTranslator extends BaseEscapeTranslator
{
    
    /** The start of revision tracking */
    private static String footprint = "$Revision:   3.8.1.0  $";

    /** Version of the db server being connected to*/
    float serverVersionNumber;

    /**
     * Constructor for SybaseEscapeTranslator. The server version
     * number decides which escapes are translated here.
     */
    public SybaseEscapeTranslator(float serverVersionNumber)
    {
        super();
        this.serverVersionNumber = serverVersionNumber;
    }

    /**
     * Returns 1 for the escape types translated by this class
     * (8208 only on servers of version 12.0 or later), and 2 for
     * all others, which get the default translation.
     */
    public int getTranslationNeeded(int escapeType)
    {
        int rv;
        switch (escapeType)
        {
        case TIME :
        case 8194 :
        case 8212 :
            rv = 1;
            break;
        case OUTER_JOIN :
            // An unset version is 0, so 8208 gets the default translation until the version is
            // known.
            if (serverVersionNumber >= 12.0)
                rv = 1;
            else
                rv = DEFAULT;
            // end if
            break;
        default:
            rv = DEFAULT;
            break;
        }
        return rv;
    }

    /**
     * Convert a BaseCallEscape object into Sybase-specific syntax.
     * @param callEscape the BaseCallEscape object to convert.
     * @return The Sybase specific syntax.
     */
    public String translateCallEscape(BaseCallEscape callEscape)
    {
    	// Parameters are appended as given; escape type 8210 produces "execute ?=name params".
    	String newSql = "execute ";

    	// call with a return value
    	if (callEscape.getEscapeType() == CALL_RETURN)
	    newSql = newSql + "?" + "=";
    	newSql = newSql + callEscape.getProcedureName() + " " 
	    + callEscape.getAllParameters();
	
    	return newSql;
    }


    /**
     * Convert/handle a BaseFunctionEscape object into Sybase-specific syntax.
     * @param sfe the BaseFunctionEscape object
     * @return The converted function.
     * @exception SQLException if an unsupported function form is encountered.
     */
    public String translateFunctionEscape(BaseFunctionEscape sfe)
	throws SQLException
    {
    	String nativeFunctionText = "";
    
    	switch (sfe.getFunctionType())
	{
	case 0:
	case 1:
	case 2:
	case 3:
	case 4:
	case 7:
	case 8:
	case 13:
	case 14:
	case 25:
	case 26:
	case 27:
	case 29:
	case 37:
	case 38:
	case 39:
	case 46:
	case 48:
	case 50:
	case 51:
	case 54:
	case 55:
	case 56:
	case 58:
	case 59:
	case 60:
	case 61:
	case 62:
	case 63:
	case 64:
	    // These map to the same function name, lowercased, with the parameters passed through
	    // unchanged.
	    nativeFunctionText = sfe.getFunctionTypeText().toLowerCase() + "(" +
		sfe.getAllParameters() + ")";
	    break;

	case 5:
	    nativeFunctionText = "ATN2" + "(" + sfe.getAllParameters() + ")";
	    break;
    	
	case 34:
	    // Parameters are one-based: this takes the first n characters of parameter 1, where n is
	    // parameter 2.
	    nativeFunctionText = "substring" + "(" + sfe.getParameter(1) +
		",1," + sfe.getParameter(2) + ")";
	    break;

	case 9:
	case 10:
	case 35:
	    nativeFunctionText = "char_length" + "(" + sfe.getAllParameters()
		+ ")";
	    break;

	case 11:
	    // Each operand is wrapped in parentheses so that + applies to the whole expressions.
	    nativeFunctionText = "((" + sfe.getParameter(1) + ")+" + "(" +
		sfe.getParameter(2) + "))";
	    break;
    	
	case 36:
	    // Check for 3 parameters
	    if (sfe.getParameterCount() == 3) {
	        // Check to see if the third parameter is 1
                if (!sfe.getParameter(3).toString().equals("1")) {
		    sfe.getFunctionText();
                     // throw an exception
		    // because we can't handle other values
	            throw exceptions.getException(BaseExceptions.LOCATE_START);
	        }
	    }
	    nativeFunctionText = "charindex" + "(" + sfe.getParameter(1) + "," +
		sfe.getParameter(2) + ")";
	    break;

	case 41:
	    // Parenthesized like case 11, so % applies to the whole operands.
	    nativeFunctionText = "((" + sfe.getParameter(1) + ")%" + "(" +
		sfe.getParameter(2) + "))";
	    break;
    	
	case 12:
	    String convType = sfe.getParameter(2).toString().toLowerCase();
	    // The type name must have at least four characters, or substring throws. Names are
	    // lowercased and stripped of sql_, so SQL_DOUBLE gives float, SQL_DECIMAL gives
	    // decimal(8,4), and SQL_INTEGER gives integer.
	    if (convType.substring(0,4).equals("sql_"))
		convType = convType.substring(4);
	    // Need to change the mappings for decimal and double
	    if (convType.equals("decimal"))
		convType = "decimal(8,4)";
	    else if (convType.equals("double"))
		convType = "float";
	    else if (convType.equals("longvarchar"))
		convType = "text";
	    else if (convType.equals("longvarbinary"))
		convType = "image";
	    nativeFunctionText = "convert(" + convType + "," +
		sfe.getParameter(1) + ")";
	    break;

	case 15:
	    nativeFunctionText = "convert(varchar, getdate(), 102)";
	    break;

	case 19:
	    nativeFunctionText = "convert(varchar, getdate(), 108)";
	    break;
    	    
	case 20:
	    nativeFunctionText = "db_name()";
	    break;
    	
	case 32:
	    nativeFunctionText = "stuff(" + sfe.getAllParameters() + ")";
	    break;
    	
	case 31:
	    nativeFunctionText = "isnull(" + sfe.getAllParameters() + ")";
	    break;

	case 33:
	    nativeFunctionText = "lower(" + sfe.getAllParameters() + ")";
	    break;
    	
	case 68:
	    nativeFunctionText = "upper(" + sfe.getAllParameters() + ")";
	    break;
    	
	case 69:
	    nativeFunctionText = "suser_name()";
	    break;

	case 44:
	    nativeFunctionText = "getdate()";
	    break;

	case 52:
	    nativeFunctionText = "replicate(" + sfe.getAllParameters() + ")";
	    break;
    	    
	case 30:
	case 40:
	case 42:
	case 49:
	case 57:
	case 70:
	case 71:
	    nativeFunctionText = "datepart("+
		sfe.getFunctionTypeText().toLowerCase()+","+ 
		sfe.getAllParameters() + ")";
	    break;

	case 65:
	case 66:
	    {
		String interval = sfe.getParameter(1).toString();
		String datepart = interval;
	
		// Matching is case-sensitive; an unrecognized interval is passed through unchanged as the
		// datepart.
		if (interval.equals("SQL_TSI_FRAC_SECOND"))
		    datepart = "ms";
		else if (interval.equals("SQL_TSI_SECOND"))
		    datepart = "ss";
		else if (interval.equals("SQL_TSI_MINUTE"))
		    datepart = "mi";
		else if (interval.equals("SQL_TSI_HOUR"))
		    datepart = "hh";
		else if (interval.equals("SQL_TSI_DAY"))
		    datepart = "dd";
		else if (interval.equals("SQL_TSI_WEEK"))
		    datepart = "wk";
		else if (interval.equals("SQL_TSI_MONTH"))
		    datepart = "mm";
		else if (interval.equals("SQL_TSI_QUARTER"))
		    datepart = "qq";
		else if (interval.equals("SQL_TSI_YEAR"))
		    datepart = "yy";
	    
		// Type 65 becomes dateadd and the other becomes datediff; parameters 2 and 3 keep their
		// order.
		nativeFunctionText = (sfe.getFunctionType() == 
		    65 ? 
		    "dateadd" : "datediff") + 
		    "(" + datepart + "," + sfe.getParameter(2) +","+ 
		    sfe.getParameter(3) + ")";	    		   		
	    }
	    break;

	case 21:
	    nativeFunctionText = "datename(weekday," + sfe.getAllParameters() +
		")";
	    break;

	case 22:
	    nativeFunctionText = "datepart(day," + sfe.getAllParameters() + ")";
	    break;

	case 23:
	    nativeFunctionText = "datepart(weekday," + sfe.getAllParameters() +
		")";
	    break;

	case 24:
	    nativeFunctionText = "datepart(dy," + sfe.getAllParameters() + ")";
	    break;

	case 43:
	    nativeFunctionText = "datename(month," + sfe.getAllParameters() +
		")";
	    break;

	// Function types not listed are sent in their escape form unchanged.
	default:	// All other cases, just return escape as is
	    nativeFunctionText = sfe.getFunctionText();
	    } // end switch sfe.getFunctionType()
	    return nativeFunctionText;
	}

    /**
     * Convert a BaseTimestampEscape object into Sybase-specific syntax.
     * @param te the BaseTimestampEscape object
     * @return The converted escape.
     */
    public String translateTimestampEscape(BaseTimestampEscape te)
        {
            String newSql = "";


            // The literal is quoted: 8193 takes the time, 8194 the date, and any other type the
            // full timestamp.
            newSql += '\'';


            switch (te.getEscapeType())
                {
                    case TIME :
                        newSql += te.getTime();
                        break;

                    case 8194 :
                        newSql += te.getDate();
                        break;

                    default :
                        {
                            String ts = te.getTimestamp();
                            // get the number of fraction seconds digits
                            String frac = te.getSecondsFraction();
                            
                            // If (1) there are fraction seconds, and...
                            // ...(2) there are more than 4 digits, then...
			    // Sybase doesn't support more than 3 digits
                            if (frac != null && frac.length() > 4)
                                {
                                    // ... use the JDBC-compliant string
                                    ts = ts.substring(0, 23);
                                    // Truncated, not rounded: in the yyyy-mm-dd hh:mm:ss.f layout,
                                    // 23 characters keep three fraction digits, so .123456 becomes
                                    // .123. Warning 7007 reports the loss.
                                    warnings.add(BaseExceptions.FRACTION_TRUNCATED);    
                                }

                            newSql += ts;
                            break;
                        }
                } // switch te.getEscapeType()
            
            newSql += '\'';
            return newSql;

        } // translateTimestampEscape


    /**
     * Called after any parameter markers are replaced
     * to determine and insert needed outer join operators
     *
     * @param ambiguousSql the generated SQL with parameters replaced
     * @param joinDesc the kind of join
     *
     */

    public void insertOuterJoinOperator(StringBuffer ambiguousSql, 
                                        int joinDesc)
    {
        // For 1037 no outer join operator is added.
        if(joinDesc == 1037) return; // nothing to insert

        int index = 0;
        BaseSQLScanner scanner = new BaseSQLScanner();

        // The scanner works on a copy of the text, so inserted stars shift buffer positions; index
        // makes up for them.
        scanner.setup(ambiguousSql.toString(),'\'','"');

        for(;;) {
            BaseSQLToken token = scanner.getNextToken();
            if(token.type == BaseSQLToken.END) {
                break;
            }
            index += token.value.length();
            // Every token starting with '=' gets a star, giving *= for 1035 and =* otherwise.
            // Quoted text is scanned as literals and left alone.
            if((token.value.charAt(0) == '=')) {
                if(joinDesc == LEFT_OUTER_JOIN) //insert before the '='
                    ambiguousSql.insert(index-1,'*');
                else //insert after the '='
                    ambiguousSql.insert(index,'*');
                index += 1;
            }
        }
    }
}
