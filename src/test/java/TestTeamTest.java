/*
 * Exercises the team's role bookkeeping through JUnit: the callin wrapper run after bar(), lifting
 * a base to its role, role queries, unregistering, casts, and restoring after the role cache is
 * dropped. JUnit builds a new instance for each test, so every test starts with a fresh team, a
 * second team named other, and one base.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.function.Function;

import org.junit.Test;
import org.objectteams.ITeam;
import org.objectteams.RoleCastException;

public class TestTeamTest {

	private final TestTeam team = new TestTeam();
	private final TestTeam other = new TestTeam();
	private final TheBase base = new TheBase();

	@Test
	public void callinRunsFooAfterBarAndReusesTheRole() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Output is captured so the text printed by bar() and the wrapper can be compared. The
		// finally block puts the real stream back even when an assertion fails.
		System.setOut(new PrintStream(out));
		try {
			base.bar();
			team._OT$R$foo$bar(base);
			assertEquals("barfoos" + System.lineSeparator(), out.toString());
			// The wrapper must leave the executing-callin flag false. Setting it to false answers
			// the old value.
			assertFalse(team._OT$setExecutingCallin(false));
			// A second callin after a requested collection must find the same role again, not
			// create a new one.
			WeakReference<Object> role = new WeakReference<Object>(team.getRole(base));
			System.gc();
			team._OT$R$foo$bar(base);
			assertSame(role.get(), team._OT$liftTo$R(base));
		} finally {
			System.setOut(stdout);
		}
		assertEquals(1, team.getAllRoles().length);
		// Lifting null answers null, not a new role.
		assertNull(team._OT$liftTo$R(null));
	}

	@Test
	public void roleQueriesAnswerLiftedBasesAndRefuseUnknownTypes() {
		Object role = team._OT$liftTo$R(base);
		TheBase never = new TheBase();
		assertTrue(team.hasRole(base) && team.hasRole(base, TestTeam.R.class));
		assertFalse(team.hasRole(never) || team.hasRole(never, TestTeam.R.class));
		assertSame(role, team.getRole(base));
		assertSame(role, team.getRole(base, TestTeam.R.class));
		assertNull(team.getRole(never));
		assertNull(team.getRole(never, TestTeam.R.class));
		assertArrayEquals(new Object[] { role }, team.getAllRoles());
		assertArrayEquals(new Object[] { role }, team.getAllRoles(TestTeam.R.class));
		// Any class other than R is refused with IllegalArgumentException by each typed query.
		assertThrows(IllegalArgumentException.class, () -> team.hasRole(base, String.class));
		assertThrows(IllegalArgumentException.class, () -> team.getRole(base, String.class));
		assertThrows(IllegalArgumentException.class, () -> team.getAllRoles(String.class));
	}

	@Test
	public void unregisterTakesOnlyThisTeamsRoles() {
		TheBase second = new TheBase();
		// A role lifted by another team is ignored here and stays registered in that team.
		team.unregisterRole(other._OT$liftTo$R(base));
		team.unregisterRole(team._OT$liftTo$R(base));
		team.unregisterRole(team._OT$liftTo$R(second), TestTeam.R.class);
		assertEquals(0, team.getAllRoles().length);
		assertTrue(other.hasRole(base));
		assertThrows(IllegalArgumentException.class, () -> team.unregisterRole(other.getRole(base), String.class));
	}

	@Test
	public void castsAnswerOwnRolesAndRefuseForeignOnes() {
		TestTeam.R role = team._OT$create$R(base);
		assertSame(role, team.getRole(base));
		assertCasts(team::_OT$castTo$R, other::_OT$castTo$R, role);
		assertCasts(team::_OT$castTo$Confined, other::_OT$castTo$Confined, team._OT$create$Confined());
		TestTeam.IConfined confined = () -> team;
		assertCasts(team::_OT$castTo$IConfined, other::_OT$castTo$IConfined, confined);
		TestTeam.ILowerable lowerable = new TestTeam.ILowerable() {
			public ITeam _OT$getTeam() { return team; }
			public Object _OT$getBase() { return base; }
		};
		assertCasts(team::_OT$castTo$ILowerable, other::_OT$castTo$ILowerable, lowerable);
	}

	/**
	 * For one cast pair, the own team answers the role itself and maps null to null. The foreign
	 * team throws RoleCastException.
	 */
	private static void assertCasts(Function<Object, ?> cast, Function<Object, ?> foreignCast, Object role) {
		assertSame(role, cast.apply(role));
		assertNull(cast.apply(null));
		assertThrows(RoleCastException.class, () -> foreignCast.apply(role));
	}

	@Test
	public void restoreRebuildsTheCacheAndTakesBackRoles() {
		TestTeam.R role = team._OT$liftTo$R(base);
		// The cache is dropped, so restore() must rebuild it empty. restoreRole then puts the role
		// back, and later lifting reuses it.
		team._OT$cache_OT$R = null;
		team.restore();
		assertEquals(0, team.getAllRoles().length);
		team.restoreRole(TestTeam.R.class, role);
		assertSame(role, team.getRole(base));
		assertSame(role, team._OT$liftTo$R(base));
		assertThrows(IllegalArgumentException.class, () -> team.restoreRole(String.class, "no role"));
	}
}
