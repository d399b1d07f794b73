package com.sun.jatox.model.sql;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.model.RetrievingModel;
import com.meltatra.jato.model.sql.QueryFieldDescriptor;
import com.meltatra.jato.model.sql.QueryFieldSchema;
import com.meltatra.jato.model.sql.ResultSetModelBase;
import com.meltatra.jato.util.ClassUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Read-only model over a JDBC ResultSet that it never opens itself; the result set is looked up by
 * attribute name in the request, session or application scope and handed to ResultSetModelBase the
 * first time a read or cursor move needs it.
 */
public class JDBCResultSetAdapterModel extends ResultSetModelBase
                              implements RequestParticipant, 
								         RetrievingModel
{
public JDBCResultSetAdapterModel()
{
  _print("Inside JDBCFLATResultSetModel()");
}

public Object getValue(String name)
{
    // Loads the scoped result set before the first read, so a value can be asked for without an
    // explicit retrieve.
    loadResultSet();
    return super.getValue(name);
}
    
public void setValue(String name, Object value)
{
    // Values come straight from the shared result set, so any write fails with an Error rather
    // than a checked exception.
    throw new Error("Unsupported operation; model value cannot be set");
}
    
public Object[] getValues(String name)
{
	loadResultSet();
    return super.getValues(name);
}

public void setValues(String name, Object[] values)
{
    throw new Error("Unsupported operation; model value cannot be set");
}
    // RESULTSET SCOPE PROPERTIES

    /**
     * SCOPE_NONE resultset scope value to indicate that no resultset is
     * available in any scope.
     * For field : {@link #resultSetScope}
     */

	public static final int SCOPE_NONE            = 0;     
    /**
     * SCOPE_REQUEST resultset scope value to indicate that resultset is
     * available in request scope.
     * For field : {@link #resultSetScope}
     */

    public static final int SCOPE_REQUEST     = 1;     
    /**
     * SCOPE_SESSION resultset scope value to indicate that resultset 
     * is available in session scope.
     * For field : {@link #resultSetScope}
     */

    public static final int SCOPE_SESSION         = 2;
    /**
     * SCOPE_APPLICATION resultset scope value to indicate that 
     * resultset is available in application scope.
     * For field : {@link #resultSetScope}
     */

    public static final int SCOPE_APPLICATION     = 4;
    /**
     * SCOPE_ANY resultset scope value to indicate that resultset 
     * is available in one of the supported scope.
     * For field : {@link #resultSetScope}
     */

    public static final int SCOPE_ANY = SCOPE_REQUEST | SCOPE_SESSION | SCOPE_APPLICATION;

    private transient RequestContext requestContext; 	
	/**
	  The resultset is stored in Session Scope by default
	  */

	private int	resultSetScope = SCOPE_SESSION;

	/**
	  The attribute name which holds the resultset in any valid scope
	  */

	private String	resultSetScopeAttr = "resultSetInAttibute";

	/* Fieldgroup specific properties */
	private String name;

	private ModelFieldGroup fieldGroup;	

	private static final boolean   DEBUG = true;
	/**
	 * False means the next loadResultSet call looks the result set up in scope again; it turns
	 * true after any load or explicit setResultSet.
	 */
	private              boolean   newResultSetLoaded = false;	

	
// --------------------------- Scope methods  -------------------------------------
    public int getResultSetScope() 
    {
		_print("resultSetScope() :" + resultSetScope); 
        return resultSetScope;
    }
/**
 * Accessor method that sets the resultset scope for the
 * Model.
 * @param  resultSetScope
 */
    public void setResultSetScope(int resultSetScope) 
    {
        this.resultSetScope = resultSetScope;
    }
	/**
	 * Accessor method used to get the name of the attribute in any scope to which the
	 * resultset object is set.
	 * @return java.lang.String
	 */

    public String getResultSetScopeAttributeName() 
    {
		_print("resultSetScopeAttributeName :" + resultSetScopeAttr);
        return resultSetScopeAttr;
    }

	/* Sets the name of the attribute under which the resultset is found. */

    public void setResultSetScopeAttributeName(String resultSetScopeAttr) 
    {
        this.resultSetScopeAttr = resultSetScopeAttr;
    }
// --------------------------- Scope methods end -------------------------------------

	public boolean isNewResultSetLoaded()
	{
		return newResultSetLoaded;
	}

	public void setNewResultSetLoaded(boolean flag)
	{
		newResultSetLoaded = flag;
	}

	/** This method collects the resultset from one of the three scopes(request,
	  * session or application) from the attribute name specified 
	  */
	public ResultSet getResultSetFromScope()
	{
		ResultSet resultSet =null;
		_print(" getResultSetFromScope() ");
		String attr = getResultSetScopeAttributeName();    

		// Scope values are bit flags, 1, 2 and 4, and SCOPE_ANY is their union, 1|2|4 = 7. Any
		// other combination, such as 3, falls through to the default and throws.
		switch (getResultSetScope()) 
		{
			case SCOPE_NONE:
				_print("SCOPE_NONE :" +  attr + " resultset : is null");
				break;

			case SCOPE_REQUEST:
				_print("PageContext.SESSION_SCOPE :" + attr + "resultset :" +resultSet);
				// A missing attribute gives null rather than an error, and requestContext must
				// already be set or this throws a NullPointerException.
				resultSet = (ResultSet) requestContext.getRequest().getAttribute(attr); 
				_print("SCOPE_REQUEST :" +  attr + " resultset :" + resultSet);	
				break;

			case SCOPE_SESSION:
				resultSet = (ResultSet) requestContext.getRequest().getSession().getAttribute(attr); 
				_print("SCOPE_SESSION :" +  attr + "resultset :" + resultSet);	
		    	break;

			case SCOPE_APPLICATION:
				resultSet = (ResultSet) requestContext.getServletContext().getAttribute(attr); 
				_print("SCOPE_APPLICATION :" +  attr + "resultset :" + resultSet);	
				break;

			case SCOPE_ANY:
				// Searches the narrowest scope first, request, then session, then application, and
				// stops at the first non-null hit. A failure in one scope is logged and the next
				// scope is tried.
				try 
				{ 
					/* get from request scope */  
					resultSet =(ResultSet) requestContext.getRequest().getAttribute(attr);  
				} 
				catch (Exception e) 
				{ 
					_print("DEBUGTRACE -> Cannot find attibute in request scope");	
				}

				if (resultSet == null) 
				{ 
					try 
					{ 
						/* get from session scope */ 
						resultSet = (ResultSet) requestContext.getRequest().getSession().getAttribute(attr);  
					} 
					catch (Exception e) 
					{ 
						_print("DEBUGTRACE -> Cannot find attribute in session scope");
					} 
				} 
				if (resultSet == null) 
				{ 
					try 
					{ 
						/* get from application  */ 
						resultSet = (ResultSet) requestContext.getServletContext().getAttribute(attr);  
					} 
					catch (Exception e) 
					{ 
						_print("DEBUGTRACE -> Cannot find attribute in Application scope");
					} 
				} 
				_print("SCOPE_ANY :" +  attr + "resultset :" + resultSet);	
				break;

			    default:
				throw new IllegalArgumentException("resultSetScope is set to an invalid value " + getResultSetScope());
		}
		// May be null for SCOPE_NONE or when no scope holds the attribute; the base class then
		// receives null.
		return resultSet;
	}

	/** 
	  * Obtains the cached ResultSet object for this model
	  */
	public ResultSet getResultSet() 
	{
		return super.getResultSet(); 
	}

	/**
	  * This method overrides the super class method to ensure
	  * that we always get a valid resultset object.
	  */ 
	public void setResultSet(ResultSet rset)
	{
	    System.out.println("DEBUGTRACE: in setResultSet()");  	
	    // Rejects null here, while loadResultSet passes the scope lookup straight to the base
	    // class and so can still install null.
	    if (rset == null)
	    {
	    	System.out.println("DEBUGTRACE: ERROR..!! null result set is being passed..!!");  	
			throw new Error("Resultset Cannot be null");
	    }
		// Marks the set as loaded so a later lazy load cannot replace this explicitly given result
		// set with the scoped one.
		setNewResultSetLoaded(true);
		super.setResultSet(rset);
	}

    /**
	  * This method populates the resultset to behave lazily. 
	  */
	public void loadResultSet()
	{ 
		// Looks in scope at most once per load cycle; retrieve clears the flag to force a fresh
		// lookup.
		if(!isNewResultSetLoaded())
		{
			super.setResultSet(getResultSetFromScope());
			setNewResultSetLoaded(true);
		}
	}

    /**
     * @return  a RequestContext
     */
    protected RequestContext getRequestContext() 
    {
        return requestContext;
    }
    
    /**
     * Called by the container when this object is brought into request scope.
     */
    public void setRequestContext(RequestContext requestContext) 
    {
        this.requestContext = requestContext;     
    }

   public void setSize(int value)
       throws ModelControlException
   {
       throw new ModelControlException("Unsupported operation; model size cannot be set");
   }


    /**
     * A static utility method to discover the schema for a data set.
     * @param jdbcResultSet the resultset handy in JDBC.
     * @return the schema describing the ResultSet resulting resultset .
     */
    
    public static QueryFieldSchema discoverFieldSchema(ResultSet jdbcResultSet) 
       throws SQLException, ClassNotFoundException
    {
	System.out.println("DEBUGTRACE: in discoverFieldSchema()");
	if (jdbcResultSet == null) {
	    System.out.println("No result set, returning null");
	    throw new SQLException(
		"Null result passed for discoverFieldSchema()");
	}

        QueryFieldSchema fs = new QueryFieldSchema();
        ResultSetMetaData md = jdbcResultSet.getMetaData();
        // JDBC column indexes start at 1, so the loop runs from 1 to the column count inclusive.
        int nc = md.getColumnCount();
        System.out.println("- Num columns: "+nc);

        for (int i = 1; i <= nc; i++)
        {
            System.out.println("DEBUGTRACE: discoverFieldSchema() "+
                               "Add descriptor "+i);
            System.out.println("DEBUGTRACE: discoverFieldSchema() Col "+
                               i+", name: "+md.getColumnName(i));
            System.out.println("DEBUGTRACE: discoverFieldSchema() Col "+
                               i+", qname: "+
                               md.getTableName(i)+"."+md.getColumnName(i));
            // Field names are upper-cased, so columns differing only in case collide and are
            // renamed below.
            String myName = md.getColumnName(i).toUpperCase();
            if (null != fs.getFieldDescriptor(myName))
            {
                // Already used, qualify with table name.
                System.out.println("DEBUGTRACE: discoverFieldSchema() "+
                                   "simple field name ["+myName+
                                   "] already used");

                // A duplicate name becomes TABLE_COLUMN, for example a second ID from table ORDERS
                // becomes ORDERS_ID. This qualified name is not checked again, so two columns from
                // one table that share a name still collide.
                myName = md.getTableName(i).toUpperCase() +
                         "_"+md.getColumnName(i).toUpperCase();
            }
            QueryFieldDescriptor fd =
                new QueryFieldDescriptor(
                                         myName,
                                         md.getColumnName(i),
                                         md.getTableName(i) +
                                         "."+md.getColumnName(i),
                                         ClassUtil.getClass(
                                               (md.getColumnClassName(i))));
            // enable the field for select queries
            fd.enableQueryType(1);
            fs.addFieldDescriptor(fd);
        }
        System.out.println("DEBUGTRACE: discoverFieldSchema() queryDone "+
                           "building schema, "+fs.getNumFields()+" fields");
        return fs;
    }


	/* --- Model interface methods ------*/

	public String getName()
	{
		return name;		
	}

	public void setName(String name)
	{
		this.name = name;		
	}
	
	public ModelFieldGroup getFieldGroup()
	{
		return fieldGroup;		
	}

	public void setFieldGroup(ModelFieldGroup 	fieldGroup)
	{
		this.fieldGroup = fieldGroup;		
	}

	/** 
	 * Executes the operation specified inside context. 
	 * 
	 * @param context  an operation specific execution
	 *                 context which must implement DatasetModelExecutionContext
	 *                 to avoid runtime exception.
	 * @return         the result of {@link #retrieve}
	 *
	 * @exception ModelControlException if the retrieval fails.
	 * @exception RuntimeException if the <code>context</code> is
	 *            <code>null</code>, or its operation name
	 *            is <code>null</code> or anything but "retrieve"
	 */

	public Object execute(ModelExecutionContext context)
		   throws ModelControlException
	{
        System.out.println("DEBUGTRACE:->> In execute s()");

		if (context == null) 
		{
			throw new IllegalArgumentException(
				"Context passed to the execute() method cannot be null " +
				"because " +
				"it requires specification of an operation name");
		}
		if (context.getOperationName()==null) 
		{
			throw new IllegalArgumentException(
				"Context operation name cannot be null");
		}
		// Only the "retrieve" operation is accepted, matched case-sensitively.
		if (!(context.getOperationName().equals("retrieve"))) 
		{
			throw new IllegalArgumentException(
				"Unknown context operation name \"" +
				context.getOperationName() + "\"");
		}
		return retrieve(context);    
	}

	private void _print(String msg)
	{
		System.out.println("INFO :"+msg);    
	}	

	public Object retrieve(ModelExecutionContext context)
		throws ModelControlException 
	{
        System.out.println("DEBUGTRACE:->> In retrieve ()");

		// A null context passes this check and is handed on to positionResultSet as null.
		if (context!=null && !(context instanceof DatasetModelExecutionContext)) {
			throw new IllegalArgumentException(
				"Context must be a valid instance of type " +
				DatasetModelExecutionContext.class.getName() +
				" (context = " + context + ")");
		}

		// Order matters: the flag is cleared and the model cleared before loading, so every
		// retrieve looks the result set up in scope again instead of reusing the previous one.
		setNewResultSetLoaded(false);		
		clear(); 

		loadResultSet();

		try 
		{
			// SQL failures while positioning the cursor are wrapped so callers only deal with
			// ModelControlException.
			positionResultSet((DatasetModelExecutionContext)context); 
		} 
		catch (SQLException e) 
		{
			throw new ModelControlException(e);
		}
		return null;
	}

	public boolean hasMoreData() throws ModelControlException 
	{
		// Each cursor method loads lazily first, so navigation works before any retrieve call has
		// been made.
		loadResultSet();
		return super.hasMoreResults();
	}

	public boolean hasMoreResults() 
	{
		loadResultSet();
		return super.hasMoreResults();
	}

	public boolean previous() throws ModelControlException 
	{
		loadResultSet();
		return super.previous();
	}

	public boolean next() throws ModelControlException 
	{ 
		loadResultSet();
		return super.next();
	}

	public boolean last() throws ModelControlException 
	{ 
		loadResultSet();
		return super.last();
	}

	public boolean first() throws ModelControlException 
	{
		loadResultSet(); return super.first();
	}

	public void beforeFirst() throws ModelControlException 
	{
		loadResultSet();
		super.beforeFirst();
	}
}
