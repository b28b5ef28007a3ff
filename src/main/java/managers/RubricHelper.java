package managers;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import util.GradeItem;
import util.Rubric;

/**
 * Processes a variety of different incoming requests and serves as a storage point for the rubric and grade items
 */
public class RubricHelper {

  /**
   * Key for the current rubric
   */
  public static final String RUBRIC_STR = "curr-rubric";

  /**
   * Key for the current item counter
   */
  public static final String ITEM_COUNTER_STR = "item_counter";

  /**
   * Identifies the actions that will be performed on the rubric.
   *
   * @param session
   *          - {@link HttpSession} in which the rubric will be worked on
   * @param request
   *          - {@link HttpServletRequest} containing key-value pairs of actions
   */
  public static void process( final HttpSession session, final HttpServletRequest request ){
    // read the requested action
    final String action = request.getParameter( "action" );
    // This placeholder is always replaced below, either by the rubric stored in the session or by
    // a new one.
    Rubric currRubric = Rubric.EMPTY_RUBRIC;
    int counter = 1;
    // if this is not the initial view
    if( action != null ){
      currRubric = (Rubric)session.getAttribute( RUBRIC_STR );
      final Integer counterValue = (Integer)session.getAttribute( ITEM_COUNTER_STR );
      // restore the item counter.
      if( counterValue != null ){
        counter = counterValue;
      } else{
        session.setAttribute( ITEM_COUNTER_STR, new Integer( 1 ) );
      }
      // create a new rubric object.
      if( currRubric == null ){
        currRubric = getRubric();
        session.setAttribute( RUBRIC_STR, currRubric );
      }
    } // this is the first time the grading screen is viewed, remove existing rubric.
    else{
      session.removeAttribute( RUBRIC_STR );
      // create a new rubric object.
      currRubric = getRubric();
      session.setAttribute( RUBRIC_STR, currRubric );
      session.setAttribute( ITEM_COUNTER_STR, new Integer( 1 ) );
      // reset the item counter.
      counter = 1;
    }
    // set a new empty grade item.
    GradeItem currItem = GradeItem.getEmptyGradeItem();
    // handle add grade item.
    if( action != null && action.startsWith( "Add" ) ){
      // Item IDs come from the counter, so the first three items added get "1", "2" and "3".
      // Deleting an item never lowers the counter, so IDs are not reused.
      final GradeItem newItem = createGradeItem( request, counter );
      // add grade item to current rubric.
      currRubric.addGradeItem( newItem );
      counter++;
      session.setAttribute( ITEM_COUNTER_STR, counter );
    }
    // gets the grade item for this view.
    if( action != null && action.startsWith( "view" ) ){
      // Viewing reads item_id, but updating reads item_id2.
      currItem = currRubric.getGradeItemByID( request.getParameter( "item_id" ) );
    }
    // removes an existing grade item.
    if( action != null && action.startsWith( "delete" ) ){
      // removes item.
      currRubric.removeGradeItem( request.getParameter( "item_id" ) );
    }
    // updates an existing grade item.
    if( action != null && action.startsWith( "Update Item" ) ){
      final String itemID = request.getParameter( "item_id2" );
      // Without item_id2 nothing is updated and the empty grade item stays current.
      if( itemID != null ){
        currItem = currRubric.getGradeItemByID( itemID );
        currItem.setDesc( request.getParameter( "item_desc" ) );
        // A missing or non-numeric max_grade makes parseInt throw a NumberFormatException, which
        // is not caught here.
        currItem.setMaxGrade( Integer.parseInt( request.getParameter( "max_grade" ) ) );
        currItem.setItemName( request.getParameter( "item_name" ) );
      }
    }
    // The description is applied on every request, but only when it is non-empty, so a blank field
    // never clears it.
    final String desc = request.getParameter( "desc" );
    if( desc != null && !desc.isEmpty() ){
      currRubric.setDesc( desc );
    }
    // handle 'submit' action to insert rubric in the DB.
    if( action != null && action.startsWith( "Submit" ) ){
      request.setAttribute( "msg", RubricManager.insertRubric( currRubric ) );
    }
  }

  /**
   * A new rubric starts with a blank description and the current semester.
   */
  private static Rubric getRubric(){
    final Rubric currRubric = new Rubric();
    currRubric.setDesc( "" );
    currRubric.setSemester( ConstantsManager.getInstance().getCurrentSemester() );
    return currRubric;
  }

  private static GradeItem createGradeItem( final HttpServletRequest request, final int counter ){
    final GradeItem newItem = new GradeItem();
    // set the data
    newItem.setItemID( counter + "" );
    newItem.setDesc( request.getParameter( "item_desc" ) );
    // If max_grade fails to parse, the item is never added and the counter does not advance.
    newItem.setMaxGrade( Integer.parseInt( request.getParameter( "max_grade" ) ) );
    newItem.setItemName( request.getParameter( "item_name" ) );
    return newItem;
  }
}
