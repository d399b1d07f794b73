/*
 * Describes the JDBC result set adapter model to a component framework: a component descriptor
 * naming the model class, two extra config properties for the result set scope and its attribute
 * name, and one "Columns" field group. The config and field group descriptor arrays are built on
 * first request and then kept in fields, so later calls return the same arrays. Every display
 * string goes through getString with a built-in default. The nested ScopePropertyEditor converts
 * between the model's integer scope constants and display tags.
 */
package com.sun.jatox.model.sql;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.model.ExtensibleModelComponentInfo;
import com.meltatra.jato.model.ModelFieldGroupDescriptor;
import com.meltatra.jato.model.sql.QueryFieldDescriptor;
import com.meltatra.jato.model.sql.QueryFieldSchema;

import java.beans.PropertyEditorSupport;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class JDBCResultSetAdapterModelComponentInfo
   extends ExtensibleModelComponentInfo
{

    /**
     * Field group descriptor identifier.
     */
    public static final String MODEL_FIELD_GROUP_COLUMNS = "Columns";

	public static final String MODEL_FIELD_COLUMN = "Column";

	/* private members */
	private ConfigPropertyDescriptor[]      configPropertyDescriptors;
	private ModelFieldGroupDescriptor[]     modelFieldGroupDescriptors;
	private Class fieldClass;	
	
	public ComponentDescriptor getComponentDescriptor()
	{
       ComponentDescriptor descriptor =
            new ComponentDescriptor(
                "com.sun.jatox.model.sql.JDBCResultSetAdapterModel"); 
       descriptor.setName(getString("name","ResultSetAdapterModel"));
       descriptor.setDisplayName(
            getString("displayname","JDBC ResultSet Adapter Model"));

       descriptor.setShortDescription(getString("shortdesc",
            "Model that maps to available JDBC ResultSet for Select Queries"));
       return descriptor;
	}

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() 
    {
        if (configPropertyDescriptors != null) 
		{
            return configPropertyDescriptors;
        }
		// The superclass descriptors come first; they are copied into a LinkedList because the
		// list from Arrays.asList is fixed-size and would reject add.
		configPropertyDescriptors = super.getConfigPropertyDescriptors();

        List cpDescriptors = new LinkedList(Arrays.asList(configPropertyDescriptors));
        ConfigPropertyDescriptor cpd = null;
		cpd = new ConfigPropertyDescriptor("resultSetScope", int.class);
		cpd.setDisplayName(getString("scope", "ResultSet Scope"));
		cpd.setHidden(false);
		cpd.setExpert(false);
		cpd.setMandatory(false);
		// With this editor the scope is chosen from the None/Request/Session/Application/Any tags
		// instead of being typed as a raw number.
		cpd.setPropertyEditorClass(ScopePropertyEditor.class);
		cpDescriptors.add(cpd);
        cpd = new ConfigPropertyDescriptor("resultSetScopeAttributeName", 
			String.class);

		cpd.setDisplayName(getString("attrName", "Document Scope Attribute Name"));
		cpd.setHidden(false);
		cpd.setExpert(false);
		cpd.setDefaultValue("");
		cpDescriptors.add(cpd);

        // Caching here means the superclass descriptors are fetched and the two new ones appended
        // only once per instance.
        configPropertyDescriptors =
            (ConfigPropertyDescriptor[])cpDescriptors.toArray(
                                new ConfigPropertyDescriptor[0]);
									
		return configPropertyDescriptors;
	}
    
    
    
    public ModelFieldGroupDescriptor[] getModelFieldGroupDescriptors()
    {
		if (null != modelFieldGroupDescriptors)
			return modelFieldGroupDescriptors;

	   	List mfgd = new ArrayList();

		ModelFieldGroupDescriptor mfgDesc = null;

        // Columns model fieldGroup Descriptor
		mfgDesc = new ModelFieldGroupDescriptor( MODEL_FIELD_GROUP_COLUMNS,
											   QueryFieldSchema.class, 
											   new ConfigPropertyDescriptor[0],
											   QueryFieldDescriptor.class,
											   "addFieldDescriptor",
											   "setFieldSchema");
		mfgDesc.setFieldTypeDisplayName(getString("FieldType", "Column"));
        mfgDesc.setGroupDisplayName(getString("FieldGroup", "Columns"));
        // Individual columns get no custom property editor.
        mfgDesc.setFieldPropertyEditorClass(null);
		mfgd.add(mfgDesc);

		modelFieldGroupDescriptors = (ModelFieldGroupDescriptor[])
            mfgd.toArray(new ModelFieldGroupDescriptor[mfgd.size()]);

        return modelFieldGroupDescriptors;
    }

    /**
     * Implements an abstract method from the superclass -- returns the
     * encoding of the <code>Primary Template</code>.
     */
    public String getPrimaryTemplateEncoding()
    {
		// Without a resource entry the template is read as "ascii".
		return getString("SOURCE_TEMPLATE_ENCODING", "ascii");    	
    }

    /**
     * Implements an abstract method from the superclass -- returns the
     * <code>Primary Template</code> as a stream.
     */
    public InputStream getPrimaryTemplateAsStream()
    {
        // The class loader resolves the path from the classpath root, so it carries no leading
        // slash; ClassLoader.getResourceAsStream returns null when the template is not found.
        return  JDBCResultSetAdapterModelComponentInfo.class.getClassLoader().getResourceAsStream(
                     getString("SOURCE_TEMPLATE",
                         "com/sun/jatox/model/sql/resources/JDBCResultSetAdapterModel_java.template" )); 
	}


	/* PROPERTIES */

    public Class getFieldClass()
    {
        return fieldClass;
    }
    
    public void setFieldClass(Class fieldClass)
    {
        this.fieldClass = fieldClass;
    }

	protected static String getString(String key, String defaultValue) 
	{
		 // Keys are prefixed with the class name, so getString("scope", "ResultSet Scope") asks
		 // for "JDBCResultSetAdapterModelComponentInfo_scope" and supplies "ResultSet Scope" as
		 // the default.
		 return getResourceString(JDBCResultSetAdapterModelComponentInfo.class,
				  "JDBCResultSetAdapterModelComponentInfo_" + key,
				  defaultValue);
	}

     /**
     * Property editor for the resultset scope property.
     */

    public static 
    class ScopePropertyEditor extends PropertyEditorSupport 
    {
	/**
	 * The tags are resolved once when the editor class is initialized, and setAsText compares
	 * against these exact strings.
	 */
	public static final String TAG_NONE 	= getString("TAG_NONE", "None");
	public static final String TAG_REQUEST 	= getString("TAG_REQUEST", "Request");
	public static final String TAG_SESSION 	= getString("TAG_SESSION", "Session");
	public static final String TAG_APPLICATION 	= getString("TAG_APPLICATION", "Application");
	public static final String TAG_ANY 		= getString("TAG_ANY", "Any");

	
	public static final String[] TAGS = {TAG_NONE, TAG_REQUEST, 
		TAG_SESSION, TAG_APPLICATION, TAG_ANY }; 

		public String[] getTags(){ return TAGS; }

		public String getAsText() 
		{
			// A property with no value yet is shown as None.
			if (getValue() == null) {
				return TAG_NONE;
			}
		
			// The value must be an Integer; SCOPE_ANY is 1|2|4 = 7, so another combination such as
			// 3 (request plus session) matches no case and throws IllegalArgumentException.
			switch (((Integer)getValue()).intValue()) {
				case JDBCResultSetAdapterModel.SCOPE_NONE: 
					return TAG_NONE;
				case JDBCResultSetAdapterModel.SCOPE_REQUEST: 
					return TAG_REQUEST;
				case JDBCResultSetAdapterModel.SCOPE_SESSION: 
					return TAG_SESSION;
				case JDBCResultSetAdapterModel.SCOPE_APPLICATION: 
					return TAG_APPLICATION;
				case JDBCResultSetAdapterModel.SCOPE_ANY: 
					return TAG_ANY;
				default: 
					throw new IllegalArgumentException();
			}
		}
			
	public void setAsText(String s) 
	{
		// Matching is exact and case-sensitive against the resolved tag text, so any other string
		// throws IllegalArgumentException and a null string throws NullPointerException.
		if (s.equals(TAG_NONE)) 
			setValue(new Integer(JDBCResultSetAdapterModel.SCOPE_NONE));

		else if (s.equals(TAG_REQUEST)) 
			setValue(new Integer(JDBCResultSetAdapterModel.SCOPE_REQUEST));

		else if (s.equals(TAG_SESSION)) 
			setValue(new Integer(JDBCResultSetAdapterModel.SCOPE_SESSION));

		else if (s.equals(TAG_APPLICATION)) 
			setValue(new Integer(JDBCResultSetAdapterModel.SCOPE_APPLICATION));

		else if (s.equals(TAG_ANY)) 
			setValue(new Integer(JDBCResultSetAdapterModel.SCOPE_ANY));
		else 
		    throw new IllegalArgumentException();
    }

    } /* End of ScopePropertyEditor Class*/

}
