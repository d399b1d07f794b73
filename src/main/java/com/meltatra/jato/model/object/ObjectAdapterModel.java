package com.meltatra.jato.model.object;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.ExecutingModel;
import com.meltatra.jato.model.InvalidDatasetException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.model.MultiDatasetModel;
import com.meltatra.jato.model.RetrievingModel;
import com.meltatra.jato.util.ClassUtil;
import com.meltatra.jato.util.TypeConverter;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ObjectAdapterModel is an implementation of MultiDatasetModel, RetrievingModel,
 * and ExecutingModel. It enables you to define a Model which can read and write
 * data from Java objects (e.g. EJBs), while enabling support for features such as
 * conditional viewing and validation.
 * 
 * <p>The basis of the model is ObjectPath -- a URL-like utility that allows
 * for the navigation of an object-graph. ObjectPath can be used in your JavaBeans,
 * EJBs or any other object. KeyPath builds on top of ObjectPath to provide access
 * to variables that are not part of the object. These variables are stored in
 * localStorage and can be used to store items such as scalars, rows from a
 * query, etc.</p>
 * 
 * <p>In JATO's technology-neutral MVC implementation, you can access the model
 * using abstract Model API's such as getValue("user/address/city") and
 * getValues("user/address/city")</p>.
 * 
 * <p>Alternatively, all data binding functionality can be handed over to the
 * Model implementation. In this case all the pieces needed for generic
 * implementation need to be supplied, such as FieldDescriptor's, XML database
 * field bindings or a manual database field bindings, operation descriptors, etc.
 * You can even specify a mapping between a DatabaseField in a KeyPath.</p>.
 * 
 */
public class ObjectAdapterModel
    implements MultiDatasetModel, ExecutingModel, RetrievingModel,
    RequestParticipant, PathContext {
  
  private static boolean toggleTrace = false;
  
  private static final boolean TRACE = true;
  /**
   * Transient, so a deserialized model starts with an epoch of 0 until setRequestContext resets
   * it.
   */
  private transient long _epoch = System.currentTimeMillis();
  
  /**
   * The default parameter name base that is used with auto generation.
   */
  public static final String DEFAULT_PARAMETER_NAME_BASE = "param";
  
  /**
   * Flag that defines whether the type cache is used for KeyPath to Class
   * lookups.
   */
  private static final boolean OPTION_USE_TYPE_CACHE = true;
  
  /**
   * keyword used by setLocation() to indicate that there is no location.
   */
  public static final int UNDEFINED_ROW_INDEX = -1;
  /**
   * Shared boxed value stored in the location map for undefined rows.
   */
  private static final Integer UNDEFINED_ROW_INDEX_INTEGER = new Integer(UNDEFINED_ROW_INDEX);
  
  /**
   * The default number of recursive calls to getValue() and setValue() before
   * infinite recursion is suspected and an exception is thrown.
   */
  public static final int DEFAULT_INFINITE_LOOP_CHECK_THRESHOLD = 3;
  
  
  //=======================================================================
  // instance members
  //
  
  /**
   * If true then getValue(blank) returns null and setValue(blank,value) does
   * not set anything instead of throwing an exception.
   */
  private boolean _allowBlankOrNullValueName;
  
  /**
   * If true then key paths are checked for the existence of a KeyMapping
   */
  private boolean _allowKeyMappings;
  
  /**
   * Controls how many times getValue() can be recursively called before an
   * infinite recursion is suspected and an exepction is thrown.
   */
  private int _infiniteCheckThreshold;
  
  /**
   * Maintains the current level of recursion for getValue() and setValue() --
   * when this value gets bigger than _infiniteCheckThreshold, then an exception
   * is thrown. This value is reset after any single call to getValue() or
   * setValue() is completed.
   */
  private transient int _infiniteCheck;
  
  /**
   * Maps the names of datasets (KeyPath strings) to the current row index
   * within that dataset.
   */
  private Map _datasetLocations;
  
  /**
   * This maps key paths (e.g., account.list[]), to the corresponding offeset. See
   * ObjectAdapterModel#setLocationOffset(int value) for more details.
   */
  private Map _datasetLocationOffsets;
  
  /**
   * Caches the results of dataset value retrievals.
   */
  private transient Map _datasetCache;
  
  /**
   * Controls whether dataset caching is used
   */
  private boolean _useDatasetCache;
  
  /**
   * A KeyPath representing the current dataset
   */
  private KeyPath _currentDatasetKeyPath;
  
  /**
   * A Collection or array to be used as the current dataset
   */
  private Object _currentDataset;
  
  /**
   * An int representing the size of the current dataset
   */
  private int _currentDatasetSize;
  
  /**
   * An int locator within the current dataset
   */
  private int _currentDatasetLocation;
  
  /**
   * An int offset locator within the current dataset used in pagination
   */
  private int _currentDatasetLocationOffset;
  
  /**
   * This maps KeyPaths to the names of their corresponding types.
   */
  private KeyTypeMappings _keyTypeMappings;
  
  /**
   * This is a cache for looking up the Class for a given type name or KeyPath
   */
  private transient Map _typeCache;
  
  private KeyMappings _keyMappings;
  
  //=======================================================================
  // This object is intended to be non-persistant.
  //
  private ObjectFactory _objectFactory;
  
  // Use to identify the manual model supplied fields of type KeyPathFieldDescriptor
  private ModelFieldGroup fieldGroup;
  
  private boolean _objectArray;
  private transient Object _object;
  private Class _objectType;
  
  
  /**
   * The default operation ID used by execute(ModelExecutionContext) when it is
   * invoked with no execution context.
   */
  private String _defaultExecuteOperationID;
  
  /**
   * This the set of operations that are allowed to be executed with execute()
   */
  private Operations _operations;
  
  /**
   * This maps logical type names to actual Java class types
   */
  private TypeMappings _typeMappings;
  
  transient private RequestContext _requestContext;
  
  private String _defaultDatasetName;
  
  private String _name;
  
  private Map _localStorage;
  
  
  //=======================================================================
  // construcotr and initialization
  //
  
  public ObjectAdapterModel() {
    
    clear();
    
    if (isTrace())
      log("constructor", null);
    
  }
  
  
  /**
   * Returns the RequestContext
   */
  public RequestContext getRequestContext() { return _requestContext; }
  
  /**
   * Sets the RequestContext
   */
  public void setRequestContext(RequestContext value) {
    
    if (isTrace())
      log("setRequestContext", null);
    
    _requestContext = value;
    // Only when tracing is on is the epoch moved to the start of the new request.
    if (isTrace())
      _epoch = System.currentTimeMillis();
    
  }
  
  /**
   * Returns the name of this Model instance
   */
  public String getName() { return _name; }
  
  public void setName(String name) { _name = name; }
  
  
  //=======================================================================
  // Model accessors
  //
  
  /**
   * Returns an object value for the given name. The name is a KeyPath (see
   * POST or ObjectPath references for a definition).
   *
   * <p/>Please refer to the ObjectPath API documentation, POST <I>Path
   * Expressions</I> or URL reference for more details.
   */
  public Object getValue(String name) {
    if (null != name) {
      // A field name with a descriptor is replaced by that field's KeyPath before parsing; names
      // without one are used as KeyPaths directly.
      if (getFieldGroup()!=null && getFieldGroup().getNumFields()>0) {
        KeyPathFieldDescriptor field = (KeyPathFieldDescriptor)getFieldGroup().getFieldDescriptor(name);
        if (null != field) {
          if (isTrace())
            log("getValue(" + name + ")->field-binding", field.getKeyPath());
          name = field.getKeyPath();
        }
      }
    }
    
    // Blank names return null only when allowed; otherwise they fall through to the
    // IllegalArgumentException.
    if ((null != name) && (name.trim().length() != 0)) {
      return getValue(new KeyPath(name));
    } else {
      if (isAllowBlankOrNullValueName()) {
        
        Log.log(32, "getValue(null) returning -> null; use setAllowBlankOrNullValueName(false) to have exception thrown instead");
        return null;
      }
    }
    throw new IllegalArgumentException("name parameter cannot be null or blank");
  }
  
  /**
   * Returns an object value for the given keypath  (see POST or ObjectPath references
   * for a definition). This method assumes that the KeyPath instance is valid!
   *
   * <p/>Please refer to the ObjectPath API documentation, POST <I>Path
   * Expressions</I> or URL reference for more details.
   * @throws ObjectAdapterException any exceptions typically generated by the API will be wrapped in an
   * ObjectAdapterException
   */
  protected Object getValue(KeyPath keypath) {
    
    if (null == keypath) {
      throw new IllegalArgumentException("param keypath may not be null");
    }
    
    try {
      
      // A bare key is read straight from local storage; "/" (the adapted object) and any sub-path
      // are evaluated through eval().
      if (keypath.getPath().isRoot() && keypath.getKey() != null) {
        if (isTrace()) log("getValue", "calling getLocalValue() with keypath -> " + keypath);
        Object result = getLocalValue(keypath.getKey());
        if (isTrace()) log("getValue", "returning local storage -> " + result);
        return result;
      } else {
        if (isTrace()) log("getValue", "calling eval() with keypath -> " + keypath);
        Object result = eval(keypath);
        if (isTrace()) log("getValue", "returning evaluation -> " + result);
        return result;
      }
      
    } catch (ModelControlException mce) {
      
      throw new ObjectAdapterException(mce);
    }
    
  }
  
  /**
   * Sets the model's object value for the given name (see POST or ObjectPath references
   * for a definition).
   *
   * <p/>Please refer to the ObjectPath API documentation, POST <I>Path
   * Expressions</I> or URL reference for more details.
   *
   * @throws ObjectAdapterException any exceptions typically generated by the API will be wrapped in an
   * ObjectAdapterException
   */
  public void setValue(String name, Object value) {
    
    if (null != name) {
      if (getFieldGroup()!=null && getFieldGroup().getNumFields()>0) {
        KeyPathFieldDescriptor field = (KeyPathFieldDescriptor)getFieldGroup().getFieldDescriptor(name);
        if (null != field) {
          if (isTrace())
            log("setValue(" + name + ")->field-binding", field.getKeyPath());
          name = field.getKeyPath();
        }
      }
    }
    
    if ((null != name) && (name.trim().length() != 0)) {
      setValue(new KeyPath(name), value);
      return;
    } else {
      if (isAllowBlankOrNullValueName()) {
        
        Log.log(32, "getValue(null) returning; use setAllowBlankOrNullValueName(false) to have exception thrown instead");
        return;
      }
    }
    throw new IllegalArgumentException("name parameter cannot be null or blank");
  }
  
  /**
   * Sets the object value for the given keypath (see POST or ObjectPath references
   * for a definition). This method assumes that the KeyPath instance is valid!
   *
   * <p>Please refer to the ObjectPath API documentation, POST <I>Path
   * Expressions</I> or URL reference for more details.
   *
   * @throws ObjectAdapterException any exceptions typically generated by the API will be wrapped in an
   * ObjectAdapterException
   */
  protected void setValue(KeyPath keypath, Object value) {
    
    if (null == keypath) {
      throw new IllegalArgumentException("param keypath may not be null");
    }
    
    // check to see if it's a sub-path or a simple key -- sub-paths require the object origin (eg. keypath.key in
    // Java local storage and the keypath.path within the object) -- mixing is not allowed.
    
    if (keypath.getPath().isRoot()) {
      
      // first check to see if the key is null (eg. we're setting the ObjectAdapterModel's Object)
      if (keypath.getKey() == null) {
        throw new IllegalArgumentException("use setObject() to set the adapted object or call setAllowSettingOfAdaptedObject(true)");
      }
      
      // A bare-key value is converted to its mapped type when not already an instance; keys with
      // no type mapping store the value as given.
      Class type = getKeyPathType(keypath);
      if ( (type != null) && (!type.isInstance(value)) ) {
        if (isTrace())
          log("setValue", "converting value of type "+value.getClass().getName()+" to "+type.getName());
        value = TypeConverter.asType(type, value);
      }
      if (isTrace())
        log("setValue", "setting local storage: " + keypath.getKey() + "="+ (value==null ? "null" : value.toString()));
      setLocalValue(keypath.getKey(), value);
    } else {
      if (isTrace())
        log("setValue", "calling setPathValue: " + keypath + "=" + (value==null ? "null" : value.toString()));
      try {
        setPathValue(keypath, value);
      } catch (ModelControlException mce) {
        throw new ObjectAdapterException(mce);
      }
    }
    
  }
  
  
  /**
   * Gets the model's object values for the given name (see POST or ObjectPath references
   * for a definition).
   *
   * <p>Please refer to the ObjectPath API documentation, POST <I>Path
   * Expressions</I> or URL reference for more details.
   *
   * @throws ObjectAdapterException any exceptions typically generated by the API will be wrapped in an
   * ObjectAdapterException
   */
  public Object [] getValues(String name) {
    if (isTrace())
      log("getValues", name);
    
    Object values = getValue(name);
    
    if (values!= null) {
      Class clazz = values.getClass();
      if (clazz.isArray()) {
        // primitive arrays cannot be cast to Object[] and are converted first
        if (clazz.getComponentType().isPrimitive()) {
          values = ClassUtil.primitiveArrayToObjectArray(values);
        }
        
        return (Object[])values;
      }
      if (values instanceof Collection) {
        // the array type is taken from the first element of the Collection; a null first element,
        // or elements of other classes, give an Object array
        Class collectionType = Object.class;
        Collection temp = (Collection)values;
        if (!temp.isEmpty() && temp.iterator().next() != null) {
          collectionType = temp.iterator().next().getClass();
        }
        try {
          return temp.toArray((Object[])Array.newInstance(collectionType, temp.size()));
        } catch (ArrayStoreException ex) {
          return temp.toArray();
        }
      }
      
      // A single non-collection value is wrapped as a one-element array; null gives null, not an
      // empty array.
      return new Object[] { values };
    }
    
    return null;
  }
  
  /**
   * Sets the model's object values for the given name (see POST or ObjectPath references
   * for a definition).
   *
   * <p>Please refer to the ObjectPath API documentation, POST <I>Path
   * Expressions</I> or URL reference for more details.
   *
   * @throws ObjectAdapterException any exceptions typically generated by the API will be wrapped in an
   * ObjectAdapterException
   */
  public void setValues(String name, Object [] values) {
    if (isTrace())
      log("setValues", name);
    
    setValue(name, values);
  }
  
  
  
  //=======================================================================
  // MultiDatasetModel accessors
  //
  
  /**
   * Returns the size of the current dataset
   */
  public int getSize() throws ModelControlException {
    
    ensureCurrentDataset();
    return _currentDatasetSize;
  }
  
  /**
   * For ObjectAdapterModel, this operation is not supported.
   *
   * @throws ModelControlException always -- this operation is not supported
   */
  public void setSize(int value) throws ModelControlException {
    throw new ModelControlException("operation not supported");
  }
  
  /**
   * returns the location offset for the current dataset (useful for pagination
   * development).
   * @throws ModelControlException if there is no "current dataset" assigned yet.
   */
  public int getLocationOffset() throws ModelControlException {
    
    ensureCurrentDataset();
    return _currentDatasetLocationOffset;
  }
  
  /**
   * Sets the location offest for the current dataset and stores it in a structure
   * called DatasetLocationOffsets -- this way if we ever switch datasets, the
   * location offset will be set at the same location as it wsa last upon revisit.
   * @throws ModelControlException if there is no "current dataset" assigned yet.
   */
  protected void setLocationOffset(int value) throws ModelControlException {
    
    if (isTrace())
      log("setLocationOffset", "" + value);
    
    // offsets are stored per dataset KeyPath, analogous to _datasetLocations
    ensureCurrentDataset();
    _currentDatasetLocationOffset = value;
    getDatasetLocationOffsets().put(_currentDatasetKeyPath.toString(),new Integer(value));
  }
  
  /**
   * Returns the current location within the current dataset
   */
  public int getLocation() throws ModelControlException {
    
    ensureCurrentDataset();
    return _currentDatasetLocation;
  }
  
  /**
   * Sets the location within the current dataset
   */
  public void setLocation(int value) throws ModelControlException {
    
    if (isTrace())
      log("setLocation", "" + value);
    
    setCurrentDatasetRowIndex(value);
  }
  
  /**
   * Positions the cursor to just before the location offset of the dataset
   * (that is, you will need to explicitly issue a next() operation after this
   * call to point to the first record).
   */
  public void beforeFirst()
      throws ModelControlException {
    
    if (isTrace())
      log("beforeFirst", null);
    
    // Offset minus one is the row before the page; with offset 0 this is -1, which equals
    // UNDEFINED_ROW_INDEX and so passes setDatasetLocation.
    setCurrentDatasetRowIndex(getLocationOffset()-1);
  }
  
  
  /**
   * Checks to see if the specified location is valid
   *
   * <p>Position check:</p><UL>
   *  <LI>getSize() <= 0 then setLocation(ObjectAdapterModel.UNDEFINED_ROW_INDEX)</LI>
   *  <LI>getLocation() >= getSize() then setLocation(getSize()-1) (the last row)</LI>
   *  <LI>getLocation() < getLocationOffset()) then setLocation(getLocationOffset())</LI>
   * </UL>
   */
  protected boolean checkDatasetLocation() throws ModelControlException {
    
    int datasetSize = getSize();
    int currentDatasetLocation = getLocation();
    int currentDatasetLocationOffset = getLocationOffset();
    
    // case 1 -- no rows!
    if (datasetSize <= 0) {
      
      // just set it to the lowest row possible
      setLocation(UNDEFINED_ROW_INDEX);
      setLocationOffset(0);
      return false;
    }
    
    // case 2 -- beyond last row
    if (currentDatasetLocation >= datasetSize) {
      
      // let's set the location within the upper ceiling of the datasetSize
      setLocation(datasetSize-1);
      return false;
    }
    
    // case 3 -- less than the offset and the dataset is bigger than the offset
    if ((currentDatasetLocation < currentDatasetLocationOffset) &&
        (datasetSize > currentDatasetLocationOffset)) {
      
      // set it to the offset
      setLocation(currentDatasetLocationOffset);
      return false;
    }
    
    return true;
  }
  
  
  /**
   * Positions the cursor to the first position offset within the dataset and returns
   * true if the resulting location is a valid index in the dataset, false otherwise.
   * That is, does some extra checking on the bounds of the dataset to make sure
   * the location and locationOffset values are kept between the lower bound and upper
   * bound. See checkDatasetLocation() for more details.
   *
   * @return true if the resulting dataset location (current row index) is valid
   *
   * @see #checkDatasetLocation()
   * @see #setLocation(int)
   */
  public boolean first() throws ModelControlException {
    
    setLocation(getLocationOffset());
    boolean result = checkDatasetLocation();
    
    if (isTrace())
      log("first", "returns->" + result);
    return result;
  }
  
  /**
   * Positions the cursor to the next position within the dataset and returns
   * true if the resulting location is a valid index in the dataset, false otherwise.
   * That is, does some extra checking on the bounds of the dataset to make sure
   * the location and locationOffset values are kept between the lower bound and upper
   * bound. See checkDatasetLocation() for more details.
   *
   * @return true if the resulting dataset location (current row index) is valid
   *
   * @see #checkDatasetLocation()
   * @see #setLocation(int)
   */
  public boolean next() throws ModelControlException {
    
    ensureCurrentDataset();
    
    boolean result = false;
    // The bounds check uses the size captured when the dataset was loaded, so next() returns false
    // at the last row without moving.
    if (checkCurrentDatasetRowIndex(getLocation()+1)) {
      setLocation(getLocation()+1);
      result = checkDatasetLocation();
    }
    
    if (isTrace())
      log("next", "returns->" + result);
    return result;
  }
  
  /**
   * Positions the cursor to the previous position within the dataset and returns
   * true if the resulting location is a valid index in the dataset, false otherwise.
   * That is, does some extra checking on the bounds of the dataset to make sure
   * the location and locationOffset values are kept between the lower bound and upper
   * bound. See checkDatasetLocation() for more details.
   *
   * @return true if the resulting dataset location (current row index) is valid
   *
   * @see #checkDatasetLocation()
   * @see #setLocation(int)
   */
  public boolean previous() throws ModelControlException {
    
    ensureCurrentDataset();
    
    // From row 0 this asks for -2, which setDatasetLocation rejects with a ModelControlException.
    setLocation(getLocation()-1);
    boolean result = checkDatasetLocation();
    
    if (isTrace())
      log("previous", "returns->" + result);
    return result;
  }
  
  /**
   * Positions the cursor to the last position within the dataset and returns
   * true if the resulting location is a valid index in the dataset, false otherwise.
   * That is, does some extra checking on the bounds of the dataset to make sure
   * the location and locationOffset values are kept between the lower bound and upper
   * bound. See checkDatasetLocation() for more details.
   *
   * @return true if the resulting dataset location (current row index) is valid
   *
   * @see #checkDatasetLocation()
   * @see #setLocation(int)
   */
  public boolean last() throws ModelControlException {
    
    ensureCurrentDataset();
    
    // On an empty dataset this is -1, so checkDatasetLocation then resets the location and offset
    // and returns false.
    int newLocation = getSize()-1;
    setLocation(newLocation);
    boolean result = checkDatasetLocation();
    
    if (isTrace())
      log("last", "returns->" + result + " with new location = " + newLocation);
    return result;
  }
  
  
  /**
   * Returns the name of the current dataset (returns null if there is none)
   */
  public String getCurrentDatasetName() {
    
    if (null == _currentDatasetKeyPath) {
      if ((null == getDefaultDatasetName()) ||
          (getDefaultDatasetName().trim().length() == 0)) {
        
        return null;
      }
      setCurrentDatasetName(getDefaultDatasetName());
    }
    return _currentDatasetKeyPath.toString();
  }
  
  /**
   * Sets the name of the current dataset.
   *
   * @throws InvalidDatasetException
   */
  public void setCurrentDatasetName(String name)
      throws InvalidDatasetException {
    
    setCurrentDatasetName(name, false);
  }
  
  /**
   * Sets the name of the current dataset.
   *
   * @throws InvalidDatasetException
   */
  protected void setCurrentDatasetName(String name, boolean force)
      throws InvalidDatasetException {
    
    if ((name == null) || (name.trim().length() == 0)) {
      throw new IllegalArgumentException("name param may not be null or blank");
    }
    
    KeyPath keypath = new KeyPath(name);
    
    // Switching to the name already current is a no-op unless forced, which keeps the loaded
    // dataset and its position.
    if (!force && (null != _currentDatasetKeyPath)) {
      if (_currentDatasetKeyPath.toString().equals(keypath.toString())) {
        return;
      }
    }
    
    if (keypath.getPath().isIndexed()) {
      throw new IllegalArgumentException("ObjectPath portion of the KeyPath derived from name parameter cannot be indexed (end in ObjectPath.INDEXED_PATH_SUFFIX)");
    }
    
    if (isTrace())
      log("setCurrentDatasetName", "name=" + name + " force=" + force);
    
    // The dataset is looked up first so an invalid name throws before any current-dataset field
    // changes.
    _currentDataset = findDataset(keypath);
    _currentDatasetSize = determineDatasetSize(_currentDataset);
    _currentDatasetKeyPath = keypath;
    // A dataset seen before resumes at its stored row; a new one starts at UNDEFINED_ROW_INDEX.
    _currentDatasetLocation = getDatasetLocation(keypath, false);
    
    // Default is 0 or previously stored value
    Integer locationOffset = (Integer)getDatasetLocationOffsets().get(keypath.toString());
    // The first visit records an offset of 0 so later switches find a stored value.
    if (locationOffset == null) {
      locationOffset = new Integer(0);
      getDatasetLocationOffsets().put(keypath.toString(),locationOffset);
    }
    _currentDatasetLocationOffset = locationOffset.intValue();
  }
  
  /**
   * Returns the name of the default dataset name
   */
  public String getDefaultDatasetName() {
    
    return _defaultDatasetName;
  }
  
  /**
   * Sets the dtaset key to use if none was set explicitly
   */
  public void setDefaultDatasetName(String value) {
    
    _defaultDatasetName = value;
  }
  
  /**
   * Ensurs that a current dataset is assigned before proceeding -- if one is
   * not assigned, then a default is supplied (if possible, otherwise a
   * ModelControlException is thrown).
   */
  protected void ensureCurrentDataset()
      throws ModelControlException {
    
    if (null == _currentDatasetKeyPath) {
      if ((null == getDefaultDatasetName()) ||
          (getDefaultDatasetName().trim().length() == 0)) {
        
        throw new ModelControlException("no current dataset assigned yet");
      }
      setCurrentDatasetName(getDefaultDatasetName());
    }
  }
  
  /**
   * Sets the row index of the current dataset
   */
  protected void setCurrentDatasetRowIndex(int index)
      throws ModelControlException {
    
    ensureCurrentDataset();
    setDatasetLocation(_currentDatasetKeyPath, index);
    _currentDatasetLocation = index;
    if (isTrace())
      log("setCurrentDatasetRowIndex", (index + ""));
  }
  
  /**
   * Checks the row index of the current dataset -- returns true if the
   * parameter value is within zero and size (that is 0<=index<size()).
   */
  protected boolean checkCurrentDatasetRowIndex(int index)
      throws ModelControlException {
    
    ensureCurrentDataset();
    
    return ((index >= 0) && (index < _currentDatasetSize));
  }
  
  /**
   * Returns the number of elements that are part of the specified dataset. The
   * dataset parameter must either be an array or an instance of Collection.
   */
  protected static int determineDatasetSize(Object dataset)
      throws InvalidDatasetException {
    if (null == dataset) {
      throw new IllegalArgumentException("param dataset may not be null");
    }
    
    if (dataset.getClass().isArray()) {
      // This cast fails for primitive arrays, which are not Object[].
      return ((Object [])dataset).length;
    }
    
    if (dataset instanceof Collection ) {
      return ((Collection)dataset).size();
    }
    
    throw new InvalidDatasetException("param dataset is neither an array nor Collection but rather a " + dataset.getClass().getName());
  }
  
  /**
   * Sets the dataset location for the specified KeyPath to the specified location.
   * Note that if the location is beyond the size of the dataset, then the dataset
   * will be grown to reflect the location extension.
   *
   * @throws InvalidDatasetException the specified keypath cannot be resolved
   *
   * @throws ModelControlException the KeyPath has extended beyond the size of the dataset AND
   * the existing dataset is not array or List (which have the ability to be extended)
   * or someting else occurred -- see exception cause (throwable) for more
   * details.
   */
  protected void setDatasetLocation(KeyPath keypath, int location)
      throws InvalidDatasetException, ModelControlException {
    
    if ((location < 0) && (location != UNDEFINED_ROW_INDEX)) {
      throw new ModelControlException("param location must be a whole number or the value of UNDEFINED_ROW_INDEX which is " + UNDEFINED_ROW_INDEX);
    }
    
    // Offset is zero-based, size is not therefore convert location to size for
    // comparision
    int neededSize = location + 1;
    
    // 1 - grab the dataset --
    Object dataset = findDataset(keypath);
    int size = determineDatasetSize(dataset);
    
    if (neededSize > size) {
      
      // the dataset needs to be extended
      Object resized;
      // Only arrays and Lists can grow; any other Collection smaller than the needed size fails
      // here.
      if (dataset.getClass().isArray()) {
        resized = PathEvaluator.ensureArraySize((Object[])dataset, neededSize);
        
      } else if (dataset instanceof List) {
        resized = PathEvaluator.ensureListSize((List)dataset, neededSize);
      } else {
        throw new ModelControlException("param location=" + location + " must be within the size of the dataset which is " + size + " and we cannot auto entend when its not an array or List");
      }
      
      // This is the top-level call -- so we use setValue() and not setPathValue()
      setValue(keypath, resized);
      
      // Now we need to put this item into the dataset cache and, when it is the current
      // dataset, set the _currentDataset value and also the size
      if (isUseDatasetCache()) {
        // The cache is refreshed with the resized object so the next lookup does not return the
        // old, shorter dataset.
        getDatasetCache().put(keypath.toString(), resized);
      }
      
      if ((_currentDatasetKeyPath != null) && keypath.toString().equals(_currentDatasetKeyPath.toString())) {
        _currentDataset = resized;
        _currentDatasetSize = neededSize;
      }
    }
    
    // 2 - set the _datasetLocations entry whether currentDatasetName matches
    //     name or not
    getDatasetLocations().put(keypath.toString(), new Integer(location));
    
    if (isTrace())
      log("setDatasetLocation", "keypath=" + keypath + " location=" + location);
  }
  
  /**
   * Returns the map of locations for datasets
   */
  protected Map getDatasetLocations() {
    
    if (null == _datasetLocations) {
      _datasetLocations = new HashMap();
    }
    return _datasetLocations;
  }
  
  /**
   * Returns the map of locationOffsets for datasets
   */
  protected Map getDatasetLocationOffsets() {
    
    if (null == _datasetLocationOffsets) {
      _datasetLocationOffsets = new HashMap();
    }
    return _datasetLocationOffsets;
  }
  
  /**
   * Returns the location of the specified keypath or UNDEFINED_ROW_INDEX if the
   * keypath is not defined yet. FYI, the location stored corresponds to the row
   * index of the data.
   *
   * @throws InvalidDatasetException if the specified dataset name referes to
   * an invalid dataset.
   */
  protected int getDatasetLocation(KeyPath keypath, boolean validate)
      throws InvalidDatasetException {
    
    if (validate) {
      // get dataset just to validate it -- this could throw an exception
      findDataset(keypath);
    }
    
    Integer location = (Integer)getDatasetLocations().get(keypath.toString());
    
    if (location == null) {
      location = UNDEFINED_ROW_INDEX_INTEGER;
      getDatasetLocations().put(keypath.toString(), location);
    }
    
    return location.intValue();
  }
  
  /**
   * Returns the Object that corresponds to the specified keypath.
   *
   * @throws InvalidDatasetException if the keypath cannot be found or it results in an EMPTY
   * dataset (unavailable).
   */
  protected Object findDataset(KeyPath keypath)
      throws InvalidDatasetException {
    
    Object ds = getDataset(keypath, true);
    
    if (null == ds) {
      throw new InvalidDatasetException("dataset is unavailable for keypath=" + keypath);
    }
    
    return ds;
  }
  
  /**
   * Returns the Object that corresponds to the specified keypath.
   *
   * <p>What this method currently does (in this order) is:</p><OL>
   *    <LI>check the dataset cache for the result -- if present, return it</LI>
   *    <LI>for the root keypath, return the adapted object</LI>
   *    <LI>check the local storage or the ObjectPath for the result</LI>
   *    <LI>if not present and createInstanceIfNeeded is true build the dataset
   *          along the path and then return it</LI>
   * </OL>
   *
   * @throws InvalidDatasetException if the result is neither an array nor a Collection.
   */
  protected Object getDataset(KeyPath keypath)
      throws InvalidDatasetException {
    
    return getDataset(keypath, false);
  }
  
  
  /**
   * Returns the Object that corresponds to the specified keypath.
   *
   * <p>What this method currently does (in this order) is:</p><OL>
   *    <LI>check the dataset cache for the result -- if present, return it</LI>
   *    <LI>for the root keypath, return the adapted object</LI>
   *    <LI>check the local storage or the ObjectPath for the result</LI>
   *    <LI>if not present and createInstanceIfNeeded is true build the dataset
   *          along the path and then return it</LI>
   * </OL>
   *
   * @throws InvalidDatasetException if the result is neither an array nor a Collection.
   */
  protected Object getDataset(KeyPath keypath, boolean createInstanceIfNeeded)
      throws InvalidDatasetException {
    
    if (null == keypath) {
      throw new IllegalArgumentException("param keypath may not be null");
    }
    Object result = null;
    
    // A cache hit returns the stored dataset without re-reading the path, so changes made outside
    // setLocalValue are not seen until the cache entry is cleared.
    if (isUseDatasetCache()) {
      result = getDatasetCache().get(keypath.toString());
      
      if (isTrace())
        if (null != result)
          log("getDataset", "dataset cache hit for keypath=" + keypath);
    }
    
    if ((null == result) && (keypath.getKey() == null) && (keypath.getPath().isRoot())) {
      
      try {
        result = getObject();
        
      } catch (ModelControlException mce) {
        
        throw new InvalidDatasetException("keypath=" + keypath + " cannot acquire root object ", mce);
      }
    }
    
    // Load the result through the keypath
    if (null == result) {
      result = getValue(keypath);
      // Only findDataset asks for creation; the missing objects along the path are then built by
      // the PathEvaluator.
      if ((null == result) && createInstanceIfNeeded) {
        
        if (isTrace())
          log("getDataset", "dataset=" + keypath + " does not exist so we are building it");
        
        PathEvaluator temp;
        try {
          temp = createPathEvaluator(keypath);
          
        } catch (ModelControlException mce) {
          
          throw new InvalidDatasetException("keypath=" + keypath + " cannot create PathEvaluator ", mce);
        }
        
        result = temp.eval(keypath.getPath(), true);
      }
    }
    
    // A null result is returned as is; findDataset turns it into an InvalidDatasetException.
    if (null == result)
      return result;
    
    // validate table type result (array or Collection)
    if (result.getClass().isArray()) {
      if (isTrace())
        log("getDataset", "keypath=" + keypath + " results in array["+((Object[])result).length+"]");
    } else {
      if (result instanceof Collection) {
        if (isTrace())
          log("getDataset", "keypath=" + keypath + " results in collection{"+result.getClass().getName()+"}["+((Collection)result).size()+"]");
      } else {
        // Anything that is neither an array nor a Collection is rejected and never cached.
        throw new InvalidDatasetException("keypath=" + keypath + " results in non-array and non-collection of type " + result.getClass().getName());
      }
    }
    
    if (isUseDatasetCache()) {
      getDatasetCache().put(keypath.toString(), result);
    }
    
    return result;
  }
  
  
  /**
   * Returns a flag that controls whether the dataset cache is used
   */
  public boolean isUseDatasetCache() { return _useDatasetCache; }
  
  /**
   * Enables/disables the dataset cache
   */
  public void setUseDatasetCache(boolean flag) { _useDatasetCache = flag;  }
  
  /**
   * Returns the map used to maintain the dataset cache
   */
  protected Map getDatasetCache() {
    
    if (_datasetCache == null) {
      
      _datasetCache = new HashMap();
    }
    return _datasetCache;
  }
  
  //=======================================================================
  // ExecutingModel implementation
  //
  
  /**
   * Executes an operation defined by the operation identified in the execution
   * context. The operation name must map to a defined Operation using
   * ModelExecutionContext#getOperationName().
   *
   * <p>Parameters to the operation are gathered from local storage.</p>
   *
   * @throws ModelControlException if an error occurs during the execution of
   * the operation (refer to lower-level exception details). This exception is
   * also thrown if the operation cannot be found by case-sensitive search by
   * operation name (<I>exact</I> match).
   */
  public Object execute(ModelExecutionContext context)
      throws ModelControlException {
    
    if (isTrace())
      log("execute", "op=" + (context != null ? context.getOperationName() : ("default=" + getDefaultExecuteOperationID())));
    
    // the operation name of the ModelExecutionContext overrides the default
    // operation ID set via setDefaultExecuteOperationID()
    String opID = getDefaultExecuteOperationID();
    if (context != null) {
      opID = context.getOperationName();
    }
    if ((opID == null) || (opID.trim().length() == 0))
      throw new ModelControlException("operation identifier may not be null or blank; see getDefaultExecuteOperationID()");
    
    // now identify the operation
    Operation opDesc = getOperations().getOperation(opID);
    
    if (opDesc == null) {
      // "retrieve" falls back to the pagination retrieve only when no Operation with that ID is
      // defined; a defined one takes precedence.
      if (opID.equals("retrieve")) {
        return retrieve(context);
      } else {
        throw new ModelControlException("No operation found for operation ID \"" + opID + "\"");
      }
    }
    
    
    // gather the parameter values from local storage
    Object [] params = getOperationParameters(opDesc);
    if (isTrace()) {
      Parameter [] parameters = opDesc.getParameters();
      for(int i=0; i < parameters.length; i++) {
        log("execute", "param["+i+"]{"+parameters[i].getName()+"}="+"{"+params[i]+"}["+ (null==params[i] ? "" : params[i].getClass().getName())+"]");
      }
    }
    
    // we are using ONLY our adapted Object for the target
    try {
      // Operations are always invoked on the adapted object, found on getObjectType(), never on
      // local storage values.
      Object result = getMethod(opDesc).invoke(getObject(), params);
      
      // Assign the result
      String key = opID + "." + "RESULT";
      setLocalValue(key, result);
      return result;
      
    } catch (Exception ex) {
      throw new ModelControlException("ObjectAdapterModel.execute(ModelExecutionContext): Unable to execute method: " + opDesc.getOperationName(), ex);    }
  }
  
  public Object retrieve(ModelExecutionContext context)
      throws ModelControlException {
    if (isTrace()) {
      String msg = "ModelExecutionContext is null";
      if (context != null) {
        if (context instanceof DatasetModelExecutionContext) {
          msg = "offset=" + ((DatasetModelExecutionContext)context).getDatasetOffset() + " numRows=" + ((DatasetModelExecutionContext)context).getDatasetSize();
        }
      }
      log("retrieve", msg + " locationOffset=" + getLocationOffset());
    }
    
    // a DatasetModelExecutionContext drives the pagination of the current dataset
    if (context != null && context instanceof DatasetModelExecutionContext) {
      // Pagination is skipped when there is neither a current nor a default dataset.
      if (getCurrentDatasetName() != null) {
        // update the location offset based on the offset and size
        setLocationOffset(DatasetModelExecutionContextImpl.calculatePaginationOffset(this, (DatasetModelExecutionContext)context));
        // reset the current positon in the current dataset
        beforeFirst();
      }
    }
    return null;
  }
  
  //=======================================================================
  // support methods for the get/setValue features
  //
  
  /**
   * Creates and loads a PathEvaluator for the specfied KeyPath. The PathEvaluator
   * is loaded with the adapted object (for a null key) or with the local storage
   * value of the key.
   *
   * <p>This method assumes that the KeyPath is valid!</p>
   *
   * @throws ModelControlException if the adapted object is not available or the
   * local storage object cannot be instantiated.
   */
  protected PathEvaluator createPathEvaluator(KeyPath keypath)
      throws ModelControlException {
    
    if (null == keypath) {
      throw new IllegalArgumentException("param keypath may not be null");
    }
    if (isTrace()) log("createPathEvaluator", keypath.toString());
    
    if (keypath.getKey() == null) {
      return new PathEvaluator(this, getObject());
    }
    
    // The path originates from a local storage key. If there is no value for
    // the key yet, an instance of the type given by the KeyTypeMappings is
    // created and stored so that subsequent uses find it.
    Object localObj = getLocalValue(keypath.getKey());
    Class localObjType;
    if (null == localObj) {
      // The type is looked up by key alone, without the path, so only the key's own type mapping
      // counts here.
      localObjType = getJavaType(new KeyPath(keypath.getKey(), null));
      if (null == localObjType) {
        throw new ModelControlException(
                "Unable to determine Class Type for localStorage key=" + keypath.getKey() +
                "   please check that you have" + " all the necessary KeyTypeMappings");
      }
      
      try {
        localObj = ClassUtil.instantiate(localObjType);
        
        setLocalValue(keypath.getKey(), localObj);
        
      } catch (InstantiationException ex) {
        throw new ModelControlException("Unable to create local storage object.", ex);
      }
    }
    
    // The PathEvaluator is loaded with the local storage value and the key used to get it
    return new PathEvaluator(this, localObj, keypath.getKey());
  }
  
  /**
   * Returns an object value for the given keypath (see POST or ObjectPath references
   * for a definition).  This method assumes that the KeyPath instance is valid!
   *
   * <p>Please refer to the ObjectPath API documentation, POST <I>Path
   * Expressions</I> or URL reference for more details.
   *
   * @throws ModelControlException if the adapted object or the PathEvaluator
   * cannot be obtained.
   * @throws ObjectAdapterException any exceptions typically generated by the API will be wrapped in an
   * ObjectAdapterException
   */
  protected Object eval(KeyPath keypath)
      throws ModelControlException {
    
    if (null == keypath) {
      throw new IllegalArgumentException("param keypath may not be null");
    }
    
    if (isTrace())
      log("eval", "keypath=" + keypath.toString());
    
    // The bare root path is the adapted object itself and needs no evaluator.
    if ((keypath.getKey() == null) && (keypath.getPath().isRoot())) {
      return getObject();
    }
    
    PathEvaluator pathEval = createPathEvaluator(keypath);
    Object result = pathEval.eval(keypath.getPath());
    
    return result;
  }
  
  /**
   * Sets an object value for the given keypath (see POST or ObjectPath references
   * for a definition).  This method assumes that the KeyPath instance is valid!
   *
   * <p>Please refer to the ObjectPath API documentation, POST <I>Path
   * Expressions</I> or URL reference for more details.
   *
   * @throws ModelControlException if the PathEvaluator cannot be obtained.
   * @throws ObjectAdapterException any exceptions typically generated by the API will be wrapped in an
   * ObjectAdapterException
   */
  protected void setPathValue(KeyPath keypath, Object value)
      throws ModelControlException {
    
    if (null == keypath) {
      throw new IllegalArgumentException("param keypath may not be null");
    }
    
    if (isTrace())
      log("setPathValue", "keypath=" + keypath.toString() + "value=" + (value==null ? "null" : value.toString()));
    
    // The root object is replaced only through setObject so its type checks run.
    if ((keypath.getKey() == null) && (keypath.getPath().isRoot())) {
      throw new IllegalArgumentException("param keypath may refer to root object; the root object should be set using setObject()");
    }
    
    PathEvaluator pathEval = createPathEvaluator(keypath);
    pathEval.setValue(keypath.getPath(), value);
  }
  
  //=======================================================================
  // PathContext implementation
  //
  
  /**
   * Retrieves the current iteration index for the specified indexed KeyPath. If
   * the KeyPath is not indexed then an IllegalArgumentException is thrown.
   */
  public int getIndex(KeyPath keypath)
      throws InvalidDatasetException, ModelControlException {
    
    if (keypath == null)
      throw new IllegalArgumentException("param keypath may not be null");
    
    if (!keypath.getPath().isIndexed()) {
      throw new IllegalArgumentException("ObjectAdapterModel.getIndex(" + keypath + "): path is not indexed");
    }
    
    // Locations are stored under the unindexed path, so "list[]" and "list" share one row index.
    keypath = keypath.getUnindexedKeyPath();
    
    // build if it doesn't exist...(forced)
    int location = getDatasetLocation(keypath, true);
    if (location == UNDEFINED_ROW_INDEX) {
      setDatasetLocation(keypath, 0);
      location = 0;
    }
    
    if (isTrace())
      log("getIndex", "keypath=" + keypath + " result=" + location);
    
    return location;
  }
  
  /**
   * Returns the Java class that corresponds to the specified KeyPath. For
   * example, if you have this field group:
   * <p/>
   * <blockquote><pre>
   * user.address.street.line1
   * user.address.street.line2
   * user.address.city
   * </pre></blockquote>
   * <p/>
   * Then, getJavaType(new KeyPath("user.address")) returns 'class Address'
   * Then, getJavaType(new KeyPath("user.address.street")) returns 'class Street'
   * Then, getJavaType(new KeyPath("user.address.street.line1")) returns 'class java.lang.String'
   */
  public Class getJavaType(KeyPath keypath)
      throws ModelControlException {
    
    if (keypath == null) {
      throw new IllegalArgumentException("param keypath may not be null");
    }
    return getKeyPathType(keypath);
  }
  
  /**
   * Returns the current instance of the Object being adapted. If the object
   * is not set yet (e.g. if isObjectNull()==true), then getObjectFactory()
   * will be used to set the object (if one is supplied); otherwise
   * handleObjectNotFound() will be called.
   */
  public Object getObject()
      throws ModelControlException {
    
    if (isObjectNull()) {
      if (isTrace())
        log("getObject", "object not set yet");
      
      // The factory gets the request context from RequestManager, not the one set on this model.
      assignObjectFromFactory();
      if (isObjectNull()) {
        // Without a factory result, handleObjectNotFound decides; by default it throws, and an
        // override may return a replacement object.
        setObject(handleObjectNotFound());
      }
    }
    return _object;
  }
  
  public boolean isObjectNull() {
    return (null == _object);
  }
  
  /**
   * This enables the ObjectFactory to create and set the model "Object" -- so
   * this will work if an ObjectFactory instance has been assigned using
   * setObjectFactory(ObjectFactory value).
   * @throws ModelControlException if there was an error during the execition of teh ObjectFactory.
   */
  protected void assignObjectFromFactory()
      throws ModelControlException {
    
    ObjectFactory factory = getObjectFactory();
    if (factory != null) {
      if (isTrace())
        log("assignObjectFromFactory", "trying " + getObjectFactory().getClass().getName());
      
      setObject(factory.getObject(RequestManager.getRequestContext()));
    }
  }
  
  /**
   * Called when it has been determined that the Object has not been loaded yet
   * and no ObjectFactory was supplied. By default this method throws a
   * ModelControlException with the message "model 'Object' not available"
   */
  protected Object handleObjectNotFound()
      throws ModelControlException {
    
    throw new ModelControlException("model 'Object' not available");
  }
  
  public void setObject(Object obj) {
    
    // Once an object type is set, the offered object (or the component type of
    // an offered array or Collection) must be assignable to it.
    if (obj != null && _objectType != null) {
      if (Collection.class.isAssignableFrom(obj.getClass())) {
        // A Collection is turned into an array of _objectType, so the adapted object is always
        // stored as an array once a type is set; a Collection element not of that type makes
        // toArray throw ArrayStoreException.
        obj = ((Collection)obj).toArray((Object[])Array.newInstance(_objectType, ((Collection)obj).size()));
      }
      // For arrays the component type is checked, not the array class, so an array of Address is
      // accepted when the object type is Address; an array object type takes the array class.
      Class offeredType = obj.getClass().isArray() && !_objectType.isArray() ? obj.getClass().getComponentType() : obj.getClass();
      if (!_objectType.isAssignableFrom(offeredType)) {
        throw new IllegalArgumentException("Object parameter is not assignable to existing 'ObjectType' [" + _objectType.getName() + "]");
      }
    }
    
    _object = obj;
    if (isTrace())
      log("setObject", "successful");
    
    // The first non-null object fixes the object type; every later setObject must then be
    // assignable to that class.
    if (_object != null && _objectType == null) {
      setObjectType(_object.getClass());
    }
  }
  
  /**
   * This must be called explicitly or implicitly (via an ObjectFactory request
   * to set the adapted object via setObject()).
   */
  public void setObjectTypeName(String typeName) {
    
    // An unloadable class name throws ObjectAdapterException before the type changes.
    setObjectType(findClassFromTypeName(typeName));
    if (isTrace())
      log("setObjectTypeName", _objectType.getName());
  }
  
  public String getObjectTypeName() {
    
    Class type = getObjectType();
    if (type == null) {
      return null;
    } else {
      return type.getName();
    }
  }
  
  public void setObjectType(Class type) {
    
    // an existing object must be assignable to the new type
    if (_object != null) {
      // Changing the type is refused when the current object is not an instance of it; with no
      // object set any type is accepted.
      if (!type.isAssignableFrom(_object.getClass())) {
        throw new ObjectAdapterException("existing model 'Object' is not assignable from type [" + type.getName() + "]");
      }
    }
    
    _objectType = type;
    
    if (isTrace())
      log("setObjectType", _objectType.getName());
  }
  
  public Class getObjectType() {
    
    return _objectType;
  }
  
  /**
   * Returns the object factory that will be used to fill in the "Object" reference
   * if none was explicitly assigned (see setObject(Object value)). This object
   * is intended to be non-persistent.
   */
  public ObjectFactory getObjectFactory() { return _objectFactory; }
  
  /**
   * Sets the object factory that will be used to fill in the "Object" reference
   * if none was explicitly assigned (see setObject(Object value)). This object
   * is intended to be non-persistent.
   */
  public void setObjectFactory(ObjectFactory factory) { _objectFactory = factory; }
  
  //=======================================================================
  // support methods for the getObject() features
  //
  
  /**
   * Controls whether the Object being adapted is an Object array or not.
   */
  protected void setObjectArray(boolean flag) {
    
    _objectArray = flag;
  }
  
  /**
   * Returns the value of the isObjectArray flag, which tells whether the
   * adapted object is an array.
   */
  protected boolean isObjectArray() {
    
    return _objectArray;
  }
  
  //=======================================================================
  // support methods for the mapping-related features
  //
  
  /**
   * Returns the static key mappings defined for this model
   */
  public KeyMappings getKeyMappings() {
    
    if (null == _keyMappings) {
      _keyMappings = new KeyMappings();
    }
    return _keyMappings;
  }
  
  /**
   * Sets the KeyMappings instance which maps keys to key/dataset combinations.
   */
  public void setKeyMappings(KeyMappings mappings) {
    _keyMappings = mappings;
  }
  
  
  /**
   * Given the input key, returns the mapped value (which should be a valid KeyPath).
   * This method searches the KeyMappings (see getKeyMappings()) and return
   * the exact mapping found. If none was found, then null is returned.
   */
  public String getKeyMapping(String oldKey) {
    
    String result = null;
    if ((getKeyMappings() != null) && (oldKey != null)) {
      result = getKeyMappings().map(oldKey);
    }
    return result;
  }
  
  
  /**
   * Returns the static type mappings defined for this model
   */
  public TypeMappings getTypeMappings() {
    if (_typeMappings == null) {
      _typeMappings = new TypeMappings();
    }
    
    return _typeMappings;
  }
  
  /**
   * Assigns the static type mappings defined for this model
   */
  public void setTypeMappings (TypeMappings value) {
    _typeMappings = value;
  }
  
  
  public Class getMappedJavaType(String origType) {
    if (origType == null) {
      return null;
    }
    
    // Results are cached by the original type name, so a later change to TypeMappings is not seen
    // for names already resolved.
    Class cached = (Class)getTypeCache().get(origType);
    if (cached != null) {
      if (isTrace())
        log("getMappedJavaType", "cache hit");
      return cached;
    }
    
    String mappedType = getTypeMappings().map(origType);  // run the ID thru type mappings
    if (mappedType == null)
      mappedType = origType;
    
    Class resolved = findClassFromTypeName(mappedType);
    if (resolved != null)
      getTypeCache().put(origType, resolved);
    
    return resolved;
  }
  
  /**
   * Returns the static key type mappings defined for this model
   */
  public KeyTypeMappings getKeyTypeMappings() {
    if (_keyTypeMappings == null) {
      _keyTypeMappings = new KeyTypeMappings();
    }
    return _keyTypeMappings;
  }
  
  /**
   * Assigns the static key type mappings defined for this model.
   */
  public void setKeyTypeMappings (KeyTypeMappings value) {
    _keyTypeMappings = value;
  }
  
  /**
   * Returns the Java Class that corresponds to the specified KeyPath. The
   * root KeyPath yields the object type; otherwise the KeyTypeMappings give
   * the type name, which is resolved through getMappedJavaType(). If no key
   * type mapping exists, then null is returned.
   */
  protected Class getKeyPathType(KeyPath kp) {
    
    if (kp == null) {
      throw new IllegalArgumentException("ObjectAdapterModel.getKeyPathType(KeyPath): null is an invalid input for KeyPath!");
    }
    
    if (isTrace())
      log("getKeyPathType", kp.toString());
    
    if ((kp.getKey() == null) && (kp.getPath().isRoot())) {
      if (isTrace())
        log("getKeyPathType", "returning ObjectType");
      
      return getObjectType();
    }
    
    Class result;
    if (OPTION_USE_TYPE_CACHE) {
      // The type cache holds both type names and KeyPath strings in one map, so a KeyPath string
      // equal to a type name shares its entry.
      result = (Class)getTypeCache().get(kp.toString());
      if (result != null) {
        if (isTrace())
          log("getKeyPathType", "cache hit");
        return result;
      }
    }
    
    // first get the type name
    String keyPathClass = getKeyTypeMappings().map(kp.toString());
    // Unmapped paths return null and are not cached, so the mappings are consulted again next
    // time.
    if (keyPathClass == null)
      return null;
    
    Class resolved = getMappedJavaType(keyPathClass);
    
    if (OPTION_USE_TYPE_CACHE) {
      getTypeCache().put(kp.toString(), resolved);
    }
    return resolved;
  }
  
  /**
   * Returns the Map that caches resolved classes by type name and by KeyPath.
   */
  protected Map getTypeCache() {
    if (_typeCache == null)
      _typeCache = new HashMap();
    
    return _typeCache;
  }
  
  /**
   * Returns the Class instance for the specified fully-qualified class name.
   * @throws ObjectAdapterException unable to load the specified class (the underlying exception is the cause).
   */
  protected Class findClassFromTypeName(String typeName) {
    
    try {
      return ClassUtil.getClass(typeName);
    } catch (Exception ex) {
      throw new ObjectAdapterException("Unable to load class: " + typeName, ex);
    }
  }
  
  //=================================================
  //
  //       INTERNAL INFRASTRUCTURE METHODS
  //
  //=================================================
  
  /**
   * Resets all persistent information -- that is, fields that can be directly
   * or indirectly modified from this model class.
   */
  public void clear() {
    
    _allowBlankOrNullValueName = false;
    _allowKeyMappings = false;
    // clear() keeps the object type, factory, mappings, operations and local storage; only
    // positions, caches, flags and the object are reset.
    _infiniteCheckThreshold = DEFAULT_INFINITE_LOOP_CHECK_THRESHOLD;
    _infiniteCheck = 0;
    _datasetLocations = null;
    _datasetLocationOffsets = null;
    _datasetCache = null;
    _useDatasetCache = true;
    _currentDatasetKeyPath = null;
    _currentDataset = null;
    // Size -1 marks no dataset loaded; ensureCurrentDataset loads one before the size is read.
    _currentDatasetSize = -1;
    _currentDatasetLocation = UNDEFINED_ROW_INDEX;
    _currentDatasetLocationOffset = 0;
    _objectArray = false;
    _object = null;
    _defaultDatasetName = null;
  }
  
  
  /**
   * Returns the map used to  maintain variables that are not part of the
   * target adapted object or operation results. This map remains open ended, that
   * is, no fields are populated in it by default.
   */
  protected Map getLocalStorage() {
    
    if (_localStorage == null) {
      _localStorage = new HashMap();
    }
    return _localStorage;
  }
  
  /**
   * Returns the local storage value for the given key, following a key mapping
   * if key mappings are allowed and one exists.
   */
  protected Object getLocalValue(String key)
      throws ModelControlException {
    
    if ((key == null) || (key.trim().length() == 0)) {
      throw new IllegalArgumentException("key param may not be null or blank; if you want to get the adapted object then use getOject() or getValue(\"/\")");
    }
    
    if (isTrace()) log("getLocalValue", key);
    
    if (isAllowKeyMappings()) {
      // The depth counter is raised around each mapped lookup and lowered in finally, so mappings
      // that point at each other stop once the depth passes the threshold instead of overflowing
      // the stack.
      if (getInfiniteCheck() > getInfiniteCheckThreshold()) {
        throw new ObjectAdapterException("getLocalValue() has been recursively called " + getInfiniteCheckThreshold() + "and an infinite recursion is suspected due to improper key mappings");
      }
      
      if (isTrace()) log("getLocalValue", "key=" + key + " recursion=" + getInfiniteCheck());
      
      String actualKeyPath = getKeyMapping(key);
      if (actualKeyPath != null) {
        if (isTrace()) log("getLocalValue", "KeyMapping found: " + actualKeyPath);
        try {
          // The finally block restores the depth even when the mapped lookup throws, so a failure
          // does not leave the counter raised for later calls.
          setInfiniteCheck(getInfiniteCheck() + 1);
          return getValue(actualKeyPath);
          
        } finally {
          setInfiniteCheck(getInfiniteCheck() - 1);
        }
      }
    }
    
    return getLocalStorage().get(key);
  }
  
  /**
   * Sets the local storage value for the given key, following a key mapping
   * if key mappings are allowed and one exists.
   */
  protected void setLocalValue(String key, Object value)  {
    
    if ((key == null) || (key.trim().length() == 0)) {
      throw new IllegalArgumentException("key param may not be null or blank; if you want to set the adapted object then use setOject()");
    }
    
    if (isAllowKeyMappings()) {
      if (getInfiniteCheck() > getInfiniteCheckThreshold()) {
        throw new ObjectAdapterException("setLocalValue() has been recursively called " + getInfiniteCheckThreshold() + "and an infinite recursion is suspected due to improper key mappings");
      }
      
      if (isTrace()) log("setLocalValue", "key=" + key + " recursion=" + getInfiniteCheck());
      
      String actualKeyPath = getKeyMapping(key);
      if (actualKeyPath != null) {
        if (isTrace()) log("setLocalValue", "KeyMapping found: " + actualKeyPath);
        try {
          setInfiniteCheck(getInfiniteCheck() + 1);
          setValue(actualKeyPath, value);
          
        } finally {
          setInfiniteCheck(getInfiniteCheck() - 1);
        }
        // A mapped key is never written to local storage itself; the value goes only to the mapped
        // path.
        return;
      }
    }
    
    if (isTrace()) log("setLocalValue", "key=" + key + " currentDatasetName=" + getCurrentDatasetName());
    
    // set the local value
    getLocalStorage().put(key, value);
    
    // the cached datasets, locations and offsets for this key and all of its
    // sub-keys are stale now -- they are removed by prefix match
    String changedKey = new KeyPath(key, null).toString();
    
    // clear the various caches
    if (isUseDatasetCache()) {
      // These caches are only cleared when the dataset cache is enabled; with it disabled, stored
      // locations and offsets for the key survive the change.
      cleanCache(getDatasetCache(), changedKey);
      cleanCache(getDatasetLocationOffsets(), changedKey);
      cleanCache(getDatasetLocations(), changedKey);
    }
    
    // if it's our current dataset that was modified -- reset it!
    if ( (null != getCurrentDatasetName()) &&
            getCurrentDatasetName().startsWith(changedKey)) {
      
      if (isTrace()) log("setLocalValue", "resetting current dataset");
      setCurrentDatasetName(getCurrentDatasetName(), true);
    }
    
  }
  
  protected void cleanCache(Map cache, String baseKey) {
    
    // Removal goes through the iterator so entries can be dropped while iterating without
    // ConcurrentModificationException.
    Set keys = cache.keySet();
    Iterator iter = keys.iterator();
    while (iter.hasNext()) {
        String key = (String) iter.next();
        if (key.startsWith(baseKey)) {
            if (isTrace())
                log("cleanCache", "baseKey=" + baseKey + " clearing="+key);
            iter.remove();
        }
    }
  }
  
  /**
   * Returns the container of all method operations
   */
  public Operations getOperations() { if (_operations == null) _operations = new Operations(); return _operations; }
  
  /**
   * Sets the container of all method operations
   */
  public void setOperations(Operations value) {
    // A null argument is replaced by an empty Operations, so getOperations() stays non-null after
    // this setter is called.
    if (value == null)
      value = new Operations();
    
    _operations = value;
  }
  
  /**
   * Returns the operation ID to be used if none is specified
   */
  public String getDefaultExecuteOperationID() { return _defaultExecuteOperationID; }
  
  /**
   * Sets the operation ID to be used if none is specified
   */
  public void setDefaultExecuteOperationID(String value) {
    _defaultExecuteOperationID = value;
  }
  
  /**
   * Returns the Java-reflection Method instance identified by the operation
   * description. The method is looked up on getObjectType().
   *
   * @throws ModelControlException if the method cannot be found -- there is no such method or one
   * of the parameters is the wrong type (in which it cannot find the
   * correct Method instance by name anyway).
   */
  protected Method getMethod(Operation opDesc)
      throws ModelControlException {
    
    // find the paramter definitions from the method description
    Parameter[] params = opDesc.getParameters();
    int numParams = params.length;
    Class[] types = new Class[numParams];
    
    // calculate the actual parameter types using reflection
    for (int count = 0; count<numParams; count++) {
      try {
        types[count] = params[count].getType();
        
      } catch (ClassNotFoundException ex) {
        throw new ModelControlException("Unable to find class for parameter " + params[count].getName(), ex);
      }
    }
    
    try {
      // Lookup by exact parameter types means a parameter declared with a supertype or subtype of
      // the method's signature is not found.
      return getObjectType().getMethod(opDesc.getOperationName(), types);
    } catch (Exception ex) {
      // wrap and rethrow
      throw new ModelControlException("Unable to find '" + opDesc.getOperationName() + "' with argument types: " + types, ex);
    }
    
  }
  
  /**
   * Returns an array of parameters that represent the arguments for the execution
   * call to java.lang.reflect.Method.invoke(Object, Object[]). Each value is
   * read from local storage under the key "operationName.parameterName" and
   * converted to the parameter type if needed.
   */
  protected Object[] getOperationParameters(Operation opDesc)
      throws ModelControlException {
    
    if (opDesc == null) {
      return new Object[0];
    }
    
    Parameter[] parameters = opDesc.getParameters();
    if (parameters == null) {
      return new Object[0];
    }
    
    int len = parameters.length;
    Object[] params = new Object[len];
    
    Class paramType = null;
    for (int count=0; count<len; count++) {
      
      // Load the value from local storage
      Object value = getLocalValue(opDesc.getName() + "." + parameters[count].getName());
      try {
        paramType = parameters[count].getType();
        // When a scalar parameter gets an array, such as a multi-valued request field, only its
        // first element is used.
        if (!paramType.isArray() && (value != null) && value.getClass().isArray()) {
          value = ((Object [])value)[0];
        }
        
        // convert if we need to
        if (! paramType.isInstance(value)) {
          value = TypeConverter.asType(paramType, value);
        }
        params[count] = value;
        
      } catch (ClassNotFoundException ex) {
        throw new ModelControlException(ex);
      }
    }
    
    return params;
  }
  
  
  /**
   * If true then getValue(blank) returns null and setValue(blank,value) does
   * not set anything instead of throwing an exception.
   */
  public boolean isAllowBlankOrNullValueName() { return _allowBlankOrNullValueName; }
  
  /**
   * If true then getValue(blank) returns null and setValue(blank,value) does
   * not set anything instead of throwing an exception.
   */
  public void setAllowBlankOrNullValueName(boolean flag) { _allowBlankOrNullValueName = flag; }
  
  /**
   * If true then key paths are checked for the existence of a KeyMapping
   */
  public boolean isAllowKeyMappings() { return _allowKeyMappings; }
  
  /**
   * If true then key paths are checked for the existence of a KeyMapping
   */
  public void setAllowKeyMappings(boolean flag) { _allowKeyMappings = flag; }
  
  
  /**
   * Maintains the current level of recursion for getValue() and setValue() --
   * when this value gets bigger than _infiniteCheckThreshold, then an exception
   * is thrown.
   */
  protected int getInfiniteCheck() { return _infiniteCheck; }
  /**
   * Maintains the current level of recursion for getValue() and setValue() --
   * when this value gets bigger than _infiniteCheckThreshold, then an exception
   * is thrown.
   */
  protected void setInfiniteCheck(int value) { _infiniteCheck = value; }
  
  /**
   * Controls how many times getValue() can be recursively called before an
   * infinite recursion is suspected and an exepction is thrown.
   */
  public int getInfiniteCheckThreshold() { return _infiniteCheckThreshold; }
  
  /**
   * Controls how many times getValue() can be recursively called before an
   * infinite recursion is suspected and an exepction is thrown.
   */
  public void setInfiniteCheckThreshold(int value) { _infiniteCheckThreshold = value; }
  
  
  protected void setFieldGroup(ModelFieldGroup fieldGroup) {
    this.fieldGroup = fieldGroup;
  }
  
  public ModelFieldGroup getFieldGroup() {
    return fieldGroup;
  }
  
  public static boolean isTrace() {
    return toggleTrace;
  }
  
  public static void setTrace(boolean flag) {
    toggleTrace = flag;
  }
  
  protected void log(String context, String msg) {
    if (isTrace() && Log.isLevelEnabled(8)) {
      // Messages carry the milliseconds since the epoch, reset per request when tracing, so
      // timings within one request line up.
      String info = "ObjectAdapterModel [" + getName() + "," + (System.currentTimeMillis()-this._epoch) + "," + context + "] ";
      Log.log(8, info + msg);
    }
  }
}
