package com.it.bio;

import static org.junit.Assert.assertEquals;

import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.SearchDTO;
import com.it.bio.DTO.ShareListDTO;
import com.it.bio.DTO.UserDTO;

import org.junit.Test;

/** The backend stand-in, reached through UserDAO as the app reaches it. */
public class BackendTest extends AppTest {

	@Test
	public void registrationLoginServiceSearchAndRequest() {
		UserDAO dao = new UserDAO(context);
		String name = unique("bea");
		UserDTO user = dao.userRegistration(name, "Bea", "Ray", name + "@example.com", "secret1",
				"1", "device", "gcm", "1.0");
		assertEquals("1", user.getSuccess());
		assertEquals("0", session.getRedirect());
		assertEquals("0", dao.userRegistration(name, "B", "R", name + "@example.org", "secret1",
				"1", "d", "g", "1").getSuccess());
		assertEquals("This email is already registered", dao.userRegistration(unique("b"), "B", "R",
				name + "@example.com", "secret1", "1", "d", "g", "1").getMsg());

		assertEquals("Phone is added to your bio", dao.addPhone(user.getUserId(), "+1 555 0107")[1]);
		UserDTO login = dao.userLogin(name + "@example.com", "secret1", "1", "d", "g", "1");
		assertEquals(user.getUserId(), login.getUserId());
		assertEquals(name, login.getUserName());
		assertEquals("1", session.getRedirect());
		dao.parseBioIDs(session.getBioIdList());
		ShareListDTO home = dao.userService(user.getUserId(), session.getCurrentBioId());
		assertEquals("+1 555 0107", home.getShareDTOs().get(0).getPhoneNumber());
		assertEquals(R.drawable.p_share, home.getShareDTOs().get(0).getIcon());

		Account seeker = signUp(unique("cal"));
		SearchDTO found = dao.userlist(seeker.id, name, "1");
		assertEquals(1, found.getSearchListDTOs().size());
		String viewBio = found.getSearchListDTOs().get(0).getViewUserMutipleBioid();
		String mainId = home.getShareDTOs().get(0).getMainId();
		assertEquals("1", dao.addrequest(seeker.id, user.getUserId(), mainId, seeker.bio, viewBio)[0]);
		assertEquals("You already sent this request",
				dao.addrequest(seeker.id, user.getUserId(), mainId, seeker.bio, viewBio)[1]);
		assertEquals("1", dao.userServiceinfo(seeker.id, user.getUserId(), seeker.bio, viewBio)
				.getShareDTOs().get(0).getSendAllreday());
	}

	@Test
	public void aHiddenServiceIsNotShownToOthers() {
		UserDAO dao = new UserDAO(context);
		Account owner = signUp(unique("dee"));
		dao.addPhone(owner.id, "+1 555 0108");
		dao.addEmail(owner.id, "dee@example.com");
		String phoneId = dao.userService(owner.id, owner.bio).getShareDTOs().get(0).getMainId();
		dao.serviceStatus(owner.id, phoneId, "0");
		Account viewer = signUp(unique("eli"));
		ShareListDTO seen = dao.userServiceinfo(viewer.id, owner.id, viewer.bio, owner.bio);
		assertEquals(1, seen.getShareDTOs().size());
		assertEquals("Email", seen.getShareDTOs().get(0).getTitle());
		assertEquals("Service not found", dao.addrequest(viewer.id, owner.id, "999999", viewer.bio,
				owner.bio)[1]);
	}
}
