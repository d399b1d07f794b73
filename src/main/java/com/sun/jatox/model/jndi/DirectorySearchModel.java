/*
 * Runs one JNDI directory search and loads each returned entry into the inherited row model as one
 * row, with each attribute stored under its attribute ID. The cursor methods (beforeFirst, first,
 * next, previous, last) start the search on first use, while retrieve, and execute with the
 * "retrieve" operation, always run a fresh search. The resultSetCached flag is the shared state
 * that decides whether a search runs; it becomes true only after every result has been loaded.
 * Connection settings are held in fields that the constructor fills from the constants, and they
 * are read when the search runs. The paging checks compare the current row index with the number
 * of rows loaded.
 */
package com.sun.jatox.model.jndi;

import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
* Searches Directory Server
*/
public class DirectorySearchModel extends com.meltatra.jato.model.DefaultModel implements com.meltatra.jato.model.RetrievingModel, com.meltatra.jato.model.PaginatingModel
{

    // Default initial context for LDAP server
    private static final boolean DEBUG = true;
    /**
     * The constructor uses these constants as its defaults, and DirectorySearchModelComponentInfo
     * uses the same values as design-time defaults, so the two stay in step.
     */
    public static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    public static final String DIRECTORY_URL = "ldap://directory.example:389/";
    public static final String INITIAL_CONTEXT= "ou=people,dc=directory,dc=example";
    public static final String FILTER="(cn=Jordan*)";
    /**
     * False means that, by default, each attribute's values are kept as an array rather than
     * joined into one delimited string.
     */
    public static final Boolean APPEND_ATTRIBUTES = new Boolean(false);

    private String spifactory;
    private String provideruri;
    private String querystring;
    private String filter;

    /**
     * Passed unchanged to the search; the default SearchControls searches one level below the base
     * name and returns all attributes.
     */
    private SearchControls searchCriteria;
    private com.meltatra.jato.model.ModelReference modelReference;

    /**
     * Placed between values when appending is on; its length is also used to cut off the trailing
     * copy after the last value.
     */
    private String delimiter = new String(",");
    private boolean appendMultipleValuedAttributes;
    /**
     * Checked by every cursor method and reset by retrieve; it is set true only at the end of a
     * complete load.
     */
    private boolean resultSetCached = false;

    private String name;
    private com.meltatra.jato.model.ModelFieldGroup fieldGroup;

    public DirectorySearchModel()
    {
        this.setSpifactory(LDAP_CONTEXT_FACTORY);
        this.setProvideruri(DIRECTORY_URL);
        this.setQuerystring(INITIAL_CONTEXT);
        this.setFilter(FILTER);
        this.setSearchCriteria(new SearchControls());
        this.setAppendMultipleValuedAttributes(APPEND_ATTRIBUTES.booleanValue());
        System.out.println("DEBUGTRACE:->>Model Instantiated");
    }



    public void setFilter(String ftr) 
    { 
        filter = ftr;
        System.out.println("DEBUGTRACE:->>In filter set");
    }
    public String getFilter(){return filter;}

    public void setQuerystring(String qry) 
    { 
        querystring = qry;
        System.out.println("DEBUGTRACE:->>In query string set");
    }
    public String getQuerystring(){return querystring;}

    public void setSpifactory(String ctx) {spifactory = ctx;System.out.println("DEBUGTRACE:->>In initial spifactory set");}
    public String getSpifactory(){return spifactory;}

    public String getProvideruri() { return provideruri; }
    public void setProvideruri(String url) { provideruri = url; }

    public SearchControls getSearchCriteria() {return searchCriteria;}
    public void setSearchCriteria(SearchControls ctrls){searchCriteria = ctrls;}

    public boolean getAppendMultipleValuedAttributes(){	return appendMultipleValuedAttributes;}
    public void setAppendMultipleValuedAttributes(boolean flag){appendMultipleValuedAttributes = flag;}

    public String getDelimiter() {return delimiter;}
    public void setDelimiter(String dil){delimiter = dil;}

    public boolean isResultSetCached(){ return resultSetCached; }
    public void setResultSetCached( boolean val){resultSetCached = val;}

    /**
     * Builds a new context, searches from querystring with the filter, clears the model, adds one
     * row per result, then rewinds the cursor and marks the results cached. The finally block
     * closes both the enumeration and the context.
     */
    protected void retrieveResultSet()
    {
        // Method which retrieves the result set from the LDAP directory
        System.out.println("DEBUGTRACE:->> In retrieveResultSet()");

        // if result set is already cached,
        // just go back
        if ( isResultSetCached() )
            return;

        // Create an initial context
        InitialDirContext ctx = createInitialDirContext();
        SearchControls ctls = getSearchCriteria();				
        String dn = this.getQuerystring();

        // Run the query

        NamingEnumeration answer = null;
        try
        {
            int count = 0 ;
            System.out.println("DEBUGTRACE:->> fire the query ");
            // Reads the filter field directly, while the base name comes through the getter.
            answer = ctx.search(dn,this.filter,ctls);
            try 
            {
                // The superclass versions are called on purpose: this class's beforeFirst and next
                // would call retrieveResultSet again while the flag is still false. Clearing first
                // drops rows left from an earlier search.
                super.clear();
                super.beforeFirst();
            } catch (com.meltatra.jato.model.ModelControlException e)
            {
                throw new Error("ASSERT FAILED: beforeFirst() should have been " +
                    "possible on this model");
            }

            // loop through the result set
            while(answer.hasMore()){   //big outer loop
                // The row count is raised before the cursor moves so the move has a row to land
                // on; for the third result, setNumRows(3) followed by next places the cursor on
                // row index 2.
                count++;
                super.setNumRows(count);
                try 
                {
                    super.next();
                } catch (com.meltatra.jato.model.ModelControlException e) 
                {
                    throw new Error("ASSERT FAILED: next() should have been possible on this model");
                }

                SearchResult sr = (SearchResult)answer.next();
                Attributes attributes = sr.getAttributes();

		// Each attribute of the entry becomes one column of the current row, keyed by its ID.
		NamingEnumeration ae = attributes.getAll();
                while(ae.hasMore()){   //inner loop

                    Attribute attribute = (javax.naming.directory.Attribute)ae.next();
                    System.out.println("Attribute Name : " + attribute.getID());

                    StringBuffer columnValue = new StringBuffer();
                    java.util.ArrayList columnValues = new java.util.ArrayList();

                    NamingEnumeration e = attribute.getAll();
                    while (e.hasMore()) 
                    {
                        // A value is a String, or a byte[] for an attribute returned as binary data.
                        Object value = e.next();
                        // The flag decides per value whether it is appended with a delimiter or
                        // collected into a list; the choice after the loop must match it.
                        if (appendMultipleValuedAttributes)
                        {
                            columnValue = columnValue.append(value + getDelimiter());
                            System.out.println("Attribute Value: " + value);							
                        }
                        else
                        {
                            columnValues.add(value);
                            System.out.println("Attribute Value: " + value);								
                        }
                    }
                    if (appendMultipleValuedAttributes)
                    {						
                        // Removes the final delimiter; with values a and b and delimiter ",", the
                        // buffer "a,b," of length 4 is cut to 3, giving "a,b".
                        columnValue.setLength(columnValue.length() - getDelimiter().length());
                        // The value is written through super.setValues because this class
                        // overrides setValues to do nothing. The stored array holds the
                        // StringBuffer itself as its single element.
                        super.setValues(attribute.getID(),new Object[]{columnValue});
                    }
                    else
                    {
                        // Stores every value of the attribute, in the order the directory returned
                        // them.
                        super.setValues(attribute.getID(),columnValues.toArray());	
                    }
                }
            }
            try 
            {
                // Rewinding leaves the cursor before row 0, so the caller's first next() reaches
                // the first entry. Because the flag is set only here, a NamingException leaves it
                // false and the next cursor call searches again.
                super.beforeFirst();
                // mark result set as cached
                setResultSetCached(true);
                return;
            } catch (com.meltatra.jato.model.ModelControlException e)
            {
              throw new Error("ASSERT FAILED: beforeFirst() should have been " +"possible on this model");
            }

        }catch (NamingException ne)
        {
            // Any directory failure during the search or while reading results is rethrown as an
            // unchecked ModelValueException.
            ne.printStackTrace();
            throw new com.meltatra.jato.model.ModelValueException("Exception getting the result set");
        }
        finally
        {
            // Closing the enumeration and the context releases the directory connection.
            try
            {
                // Runs on both success and failure; answer is still null if the search call itself
                // failed.
                if (answer != null)
                    answer.close();
                ctx.close();
            } catch (NamingException ne)
            {
                // nothing is left to release
            }
        }
    }

    /**
     * Builds the JNDI environment from spifactory and provideruri and returns a new context on
     * each call; the caller closes it. A failure is rethrown as ModelValueException.
     */
    protected InitialDirContext createInitialDirContext()
    {
        InitialDirContext ctx = null ;
        try
        {
            Hashtable env = new Hashtable();
            env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, spifactory);
            env.put(javax.naming.Context.PROVIDER_URL, provideruri);
            System.out.println("Environment is "+env);
            ctx = new javax.naming.directory.InitialDirContext(env);
            return ctx;
        }
        catch (javax.naming.NamingException ne)
        {
            ne.printStackTrace();
            throw new com.meltatra.jato.model.ModelValueException("Exception getting ctx");
        }
    }

    /**
     * Always rejects resizing; the row count is changed only through super.setNumRows during
     * loading.
     */
    public void setSize(int param) throws com.meltatra.jato.model.ModelControlException
    {
        throw new com.meltatra.jato.model.ModelControlException("Model is read only");
    }

    public void setValue(String key, Object value)
    {
    }
    public void setValues(String key, Object[] values)
    {
    }
    /////////////////////////////////////
    //
    // name and field group accessors
    //
    /////////////////////////////////////
    public String getName()
    { 
        return this.name;
    }
    public void setName(String value)
    { 
        this.name = value;
    }
    public com.meltatra.jato.model.ModelFieldGroup getFieldGroup() 
    { 
        return this.fieldGroup;
    }
    public void setFieldGroup(com.meltatra.jato.model.ModelFieldGroup value)
    { 
        this.fieldGroup = value;
    }

    ///////////////////////
    //
    // cursoring methods
    //
    /////////////////////
    public void beforeFirst() throws com.meltatra.jato.model.ModelControlException
    {
        // Each cursor method loads the results on its first call and then hands the cursor move to
        // the superclass.
        System.out.println("DEBUGTRACE:->> In beforeFirst ()");
        if ( ! isResultSetCached() )
            retrieveResultSet();
        // move cursor to before the first row
        super.beforeFirst();

    }
    public boolean first()throws com.meltatra.jato.model.ModelControlException
    {
        System.out.println("DEBUGTRACE:->> In first ()");
        // optimization - only retrieve data on 1st cursor call
        if ( ! isResultSetCached() )
            retrieveResultSet();
        return super.first();
    }
    public boolean next()throws com.meltatra.jato.model.ModelControlException
    {
        System.out.println("DEBUGTRACE:->> In next ()");

        // optimization - only retrieve data on 1st cursor call
        if ( ! isResultSetCached() )
            retrieveResultSet();
        return super.next();
    }
    public boolean previous()throws com.meltatra.jato.model.ModelControlException
    {
        System.out.println("DEBUGTRACE:->> In previous ()");

        // optimization - only retrieve data on 1st cursor call
        if ( ! isResultSetCached() )
            retrieveResultSet();
        return super.previous();
    }
    public boolean last()throws com.meltatra.jato.model.ModelControlException
    {
        System.out.println("DEBUGTRACE:->> In last ()");

        // optimization - only retrieve data on 1st cursor call
        if ( ! isResultSetCached() )
            retrieveResultSet();
        return super.last();
    }

    public java.lang.Object execute(com.meltatra.jato.model.ModelExecutionContext context) throws com.meltatra.jato.model.ModelControlException 
    {
        System.out.println("DEBUGTRACE:->> In execute()");
        // get the operation name
        if ( context == null )
        {
            // A context is required here, unlike in retrieve, because the operation name is read
            // from it; only "retrieve" is accepted.
            throw new IllegalArgumentException("Context passed to the execute() method cannot be null because it requires specification of an operation name");
        }
        if ( context.getOperationName() == null)
        {
            throw new IllegalArgumentException("Context operation name cannot be null");
        }else if ( ! context.getOperationName().equals("retrieve") )
        {       
            throw new IllegalArgumentException("Unknown context operation name \"" + context.getOperationName() + "\"");
        }
        else
        {  
            return retrieve(context);
        }
    }


    ///////////////////////
    //
    // RetrievingModel methods
    //
    /////////////////////

    /**
    Retrieve the data from the LDAP Server.
    Positions the cursor before the first row
    positions cursor in before first position.

    @param context the ModelExecutionContext denoting the 
               circumstances under which the model was executed or null 

    @return a Java Object (may be null)
    */
    public java.lang.Object retrieve(com.meltatra.jato.model.ModelExecutionContext context) throws com.meltatra.jato.model.ModelControlException 
    {
        // Clearing the flag forces a new search even when rows are already loaded. A dataset
        // execution context also sets the location offset, which is calculated from this model and
        // that context. The return value is always null.
        System.out.println("DEBUGTRACE:->> In retrieve ()");
        // force retrieving of Result Set
        setResultSetCached(false);

        // fetch data
        retrieveResultSet();		

        if (context != null && context instanceof com.meltatra.jato.model.DatasetModelExecutionContext)
        {
            // set the offset
            setLocationOffset( com.meltatra.jato.model.DatasetModelExecutionContextImpl. calculatePaginationOffset(this, (com.meltatra.jato.model.DatasetModelExecutionContext) context));
        }

        return null;
    }

    /**
    Returns the number of rows held by the model.
    */
    public int getTotalDataSize() throws com.meltatra.jato.model.ModelControlException 
    {
        // The number of rows loaded by the last search.
        return super.getSize();
    }

    /**
    Required for PaginatingModel interface
    */
    public boolean hasMoreData() throws com.meltatra.jato.model.ModelControlException 
    {
        // figure out last row index
        int lastRowIndex = getSize() - 1;

        // With 5 rows, lastRowIndex is 4, so row 3 reports more data and row 4 does not.
        if (getRowIndex() < lastRowIndex ) 
        {
            return true;
        } 
        else 
        {
            return false;
        }
    }
    /**
    Required for PaginatingModel interface
    */
    public boolean hasPreviousData() throws com.meltatra.jato.model.ModelControlException 
    {
        int firstRowIndex = 0;

        // Only a row after the first reports previous data; row 0 and the position before the
        // first row do not.
        if (getRowIndex() <= firstRowIndex ) 
        {
            return false;
        } 
        else 
        {
            return true;
        }
    }
}
