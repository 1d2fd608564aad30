/*
 * Holds one resource entry, with its name, type, type name, root name, path and ids, plus a list
 * of child entries, forming a tree built through setChildren. Entries order by name, ignoring
 * case, so lists of them sort alphabetically.
 */
package brabevo.resource;

import java.util.ArrayList;
import java.util.List;

public class ModelResourceItems implements Comparable
{

  List<ModelResourceItems> listofchildren = new ArrayList<ModelResourceItems>();
  String                   name;
  String                   type;
  String                   rootname;
  String                   path;
  String                   typename;
  int                      id;
  int                      rootid;
  int                      parentid;

  /**
   * Fills the given item and adds it to the children of this item
   */
  public void setChildren(ModelResourceItems mResource, String name, String type, String rootname, String typename, int id, int rootid, String path)
  {
    mResource.setName(name);
    mResource.setType(type);
    mResource.setRootname(rootname);
    mResource.setId(id);
    mResource.setParentId(rootid);
    mResource.setPath(path);
    mResource.setTypeName(typename);
    listofchildren.add(mResource);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setRootname(String rootname)
  {
    this.rootname = rootname;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public int getId()
  {
    return id;
  }

  public void setRootId(int rootid)
  {
    this.rootid = rootid;
  }

  public int getRootId()
  {
    return rootid;
  }

  public void setParentId(int parentid)
  {
    this.parentid = parentid;
  }

  public int getParentId()
  {
    return parentid;
  }

  /**
   * Returns the live list, so changes made by callers alter this node's children.
   */
  public List<ModelResourceItems> getChildren()
  {
    return listofchildren;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public String getRootname()
  {
    return rootname;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getPath()
  {
    return path;
  }

  public void setTypeName(String typename)
  {
    this.typename = typename;
  }

  public String getTypeName()
  {
    return typename;
  }

  /**
   * Compares names with compareToIgnoreCase: 'Logo' and 'logo' rank equal, and 'alpha' comes
   * before 'Beta'. The argument must be a ModelResourceItems, and both names must be non-null.
   */
  @Override
  public int compareTo(Object arg0)
  {
    return this.getName().compareToIgnoreCase(((ModelResourceItems) arg0).getName());
  }

}// end of class
