package managers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import util.GenUtil;

/**
 * ConfigManager keeps the configuration information, like resources, guidelines, uploadFolder
 *
 */
public class ConfigManager {

  /**
   * Name of the guidelines file inside the upload folder; the leading dot hides it from plain Unix
   * directory listings.
   */
  public static final String LOGO_FN = "org_logo";
  public static final String GUIDELINES_FN = ".org_guidelines_.txt";
  private Properties prop;
  private String uploadLocation;
  private String resourcesFileName;
  private String guidelines = "";
  private Map<String, List<String>> resourceMap = null;
  private static ConfigManager instance;

  private ConfigManager() {
    init();
  }

  /**
   * The first call runs init() under the class lock, so a missing JNDI entry ends the JVM on that
   * call.
   */
  public static synchronized ConfigManager getInstance() {
    if (instance == null) {
      instance = new ConfigManager();
    }

    return instance;
  }

  /**
   * retrieve  project repository folder from jndi/tomcat-context
   */
  private void init() {
    try {
      // Needs a container-provided JNDI context; any failure here, including a missing entry or a
      // non-String value, reaches System.exit with status 0.
      InitialContext initialContext = new InitialContext();
      Context environmentContext = (Context) initialContext
          .lookup("java:/comp/env");

      /* RETRITVE INFO FROM CONTEXT FILE - verify entries exist before app deployment */
      String folderLocation = (String) environmentContext
          .lookup("upload.location");
      resourcesFileName = (String) environmentContext.lookup("resource.filename");

      /* Verify "upload location exists and save settings */
      File file = new File(folderLocation);

      // mkdirs also creates any missing parent folders.
      if (!file.exists()) {
        file.mkdirs();
      }

      uploadLocation = folderLocation;

      // Both loaders build paths from uploadLocation, so it must be assigned before they run.
      setStudentResources();
      setGuidelines();
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("the folder for tmp upload(upload.location) was not set");
      System.out.println("You need to set it up first to make uplaod working...");
      //always exit if cannot set upload folder, or resources resources cannot retrieved
      System.exit(0);
    }
  }

  private void setGuidelines() {
    try {
      String path = uploadLocation + File.separator + GUIDELINES_FN;
      File file = new File(path);

      if (file.exists()) {
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line = null;

        // Every line, the last one too, gets a trailing newline: a file holding "a" and "b" yields
        // "a\nb\n".
        while ((line = br.readLine()) != null) {
          guidelines += line + "\n";
        }

        br.close();
      } else {
        guidelines = "";
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * @return string containing project guidelines
   */
  public String getGuidelines() {
    return guidelines;
  }

  /**
   * Updates guideliens with the new guidelines
   * @param newGuidelines: new guidelines
   */
  public void setGuidelines(String newGuidelines) {
    // The memory copy changes before the write, so a failed write still leaves getGuidelines
    // returning the new text.
    guidelines = newGuidelines;

    try {
      String path = uploadLocation + File.separator + GUIDELINES_FN;
      PrintWriter pw = new PrintWriter(path);

      pw.print(newGuidelines);
      pw.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * @return upload folder with student submissions for deliverables
   */
  public String getUploadFolder() {
    return uploadLocation;
  }

  /**
   * @return map with all the required resources from students and their different deliverables
   */
  public Map<String, List<String>> getStudentResources() {
    return resourceMap;
  }

  /********************* for deliverables ************************/
  /**
   * setStudentResources reads & retrieves from resources master file
   * resourcesMap is set of <deliverable, list of sub-deliverables>
   */
  private void setStudentResources() {
    // Loads only once; after any read error the map stays non-null and holds whatever was read so
    // far.
    if (resourceMap == null) {
      resourceMap = new HashMap<String, List<String>>();

      File rfile = new File(uploadLocation + File.separator + resourcesFileName);

      try {
        if (rfile.exists()) {
          BufferedReader bw = new BufferedReader(new FileReader(rfile));
          String line = null;

          while ((line = bw.readLine()) != null) {
            // skip comment lines from the input file. 
            if (line.startsWith("#") || line.trim().isEmpty()) {
              continue;
            }

            // Line format is "deliverable,sub1,sub2". split drops trailing empty fields, so
            // "report," gives just ["report"]. A repeated key replaces the earlier line.
            String[] fields = line.split(",");
            List<String> values = GenUtil.array2List(fields, 1);

            resourceMap.put(fields[0], values);
          }

          bw.close();
        } else {
          // create an empty resources file
          if (!rfile.exists()) {
            // A missing file is created empty so that later writes and reloads find it; the map
            // stays empty.
            rfile.createNewFile();
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Retrieves sub_resources(or sub deliverables) for the deliverable "resource"
   * @param resource: deliverable for which sub resorces are retrieved 
   * @return all the sub_resources
   */
  public List<String> getResourcesByType(String resource) {
    // Returns null for an unknown deliverable.
    return resourceMap.get(resource);
  }

  /**
   * add new sub_resource(subDeliverable)
   * @param type: overall resource
   * @param value: sub_resource(subDeliverable) to add
   */
  public synchronized void addResource(String type, String value) {
    // An existing list is changed in place; the put only matters when a new list was created.
    List<String> values = getResourcesByType(type);

    if (values == null) {
      values = new ArrayList<String>();
    }

    if (!values.contains(value)) {
      values.add(value);
    }

    resourceMap.put(type, values);
    persistResources();
  }

  /**
   * Remove sub_resource(subDeliverable) from the overll resource type 
   * @param type: overall resorce type
   * @param value: sub_resource 
   */
  public synchronized void removeResource(String type, String value) {
    List<String> values = getResourcesByType(type);

    if (values == null) {
      return;
    }

    values.remove(value);
    // The file named by value in the upload folder is deleted even if value was not in the list.
    removeResourceFile(value);

    //remove resource, if no sub resources exist under it
    if (values.isEmpty()) {
      // Dropping the emptied deliverable already writes the file, so the file is written twice on
      // this path.
      removeResource(type);
    }

    persistResources();
  }

  /**
   * Remove deliverable from the resources
   * @param type: overall deliverable to remove
   */
  public synchronized void removeResource(String type) {
    resourceMap.remove(type);
    persistResources();
  }

  /**
   * Retreve resouces names(deliverables)
   * @return array of deliverable names
   */
  public String[] getResourceNames() {
    // Order follows the HashMap, not the file.
    return resourceMap.keySet().toArray(new String[0]);
  }

  /**
   * Save deliverable requirements in the file
   */
  public synchronized void persistResources() {
    if (resourceMap != null) {
      try {
        String path = getUploadFolder() + File.separator + resourcesFileName;
        // FileWriter truncates, so the whole file is rebuilt from the map and any "#" comment
        // lines are lost.
        BufferedWriter bw = new BufferedWriter(new FileWriter(path));
        Iterator<String> keys = resourceMap.keySet().iterator();
        StringBuffer sb = new StringBuffer(1024);

        while (keys.hasNext()) {
          sb.delete(0, sb.length());

          String key = keys.next();
          sb.append(key).append(",");

          List<String> values = resourceMap.get(key);

          for (int i = 0; i < values.size(); i++) {
            String v = values.get(i);

            // No comma after the last value: "report" with [draft, final] is written as
            // "report,draft,final". A value containing a comma splits into two values on reload.
            if (i == (values.size() - 1)) {
              sb.append(v);
            } else {
              sb.append(v).append(",");
            }
          }

          sb.append('\n');

          bw.write(sb.toString());
        }

        bw.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  private void removeResourceFile(String name) {
    String path = uploadLocation + File.separator + name;
    File file = new File(path);

    // delete returns false without error when the file is absent.
    file.delete();
  }

  public static void main(String args[]) {
    System.out.println(ConfigManager.getInstance().getUploadFolder());
  }
}
