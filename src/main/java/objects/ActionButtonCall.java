/*
 * Declares accessors through which an implementer supplies its floating action menu and two of its
 * buttons.
 */
package objects;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public interface ActionButtonCall {

    FloatingActionButton getActionIncreaseDistance();

    FloatingActionButton getActionAddPlace();

    FloatingActionsMenu getActionButtonMenu();
}
