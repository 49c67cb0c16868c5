import java.util.HashSet;
import java.util.Set;

import org.objectteams.IBoundBase;

@SuppressWarnings({ "nls", "decapsulation", "restore", "inferredcallout", "signature", "basecopy"})
public class TheBase implements IBoundBase {

	/** The roles this base plays: they live as long as it does. */
	private final Set<Object> _OT$roles = new HashSet<Object>();

	public void bar() {
		System.out.print("bar");
	}
	
	// Because this is a set, adding the same role twice keeps a single entry.
	public void _OT$addRole(Object role) {
		_OT$roles.add(role);
	}

	public void _OT$removeRole(Object role) {
		_OT$roles.remove(role);
	}

}
