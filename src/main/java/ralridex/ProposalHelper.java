/*
 * Caches the logged-in faculty member's own proposals in the session under "proposals" and decides
 * whether one may be deleted. A proposal found in that list is deletable only when it is not
 * allocated, and an unknown ID counts as deletable.
 */
package ralridex;

import java.util.List;

import javax.servlet.http.HttpSession;

import managers.ProposalManager;
import managers.SessionManager;

import util.Proposal;

public class ProposalHelper {
	
	
	@SuppressWarnings("unchecked")
	public static List<Proposal> getProposalsByFaculty(HttpSession session,boolean refresh) {	
		List<Proposal> props = (List<Proposal>)session.getAttribute("proposals");
		if (refresh || props == null) {
		//search props for specific faculty
			String facultyID = SessionManager.getID(session);
			props = ProposalManager.searchProposals(facultyID, null, null, null);
			session.setAttribute("proposals", props);
		}

		
		return props; 
	}
	
	public static boolean canDeleteProposal(HttpSession session, String proposalID) {
		// get all props
		List<Proposal> props = getProposalsByFaculty(session, false);
		Proposal p = new Proposal();
		p.setProposalID(proposalID);
		int index = props.indexOf(p);
		if (index != -1) {
			// found 
			Proposal pp = props.get(index);
			return !pp.isAllocated(); 	
		}
		return true;
	}
		

}
