/*
 * Binds role R to base objects of TheBase, keeping at most one role per base in a doubly weak map
 * owned by the team. Lifting returns the cached role or creates one, and the __OT__R constructor
 * itself puts the new role into the map and into the base's role set. The query, unregister and
 * cast methods all read that same map. The callin wrapper lifts a base and calls foo on the role.
 */
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

import org.objectteams.DoublyWeakHashMap;
import org.objectteams.IBoundBase;
import org.objectteams.ITeam;
import org.objectteams.RoleCastException;
import org.objectteams.Team;
import org.objectteams.WrongRoleException;

@SuppressWarnings({ "nls", "decapsulation", "basecopy", "restore", "inferredcallout", "signature", "within", "initializations"})
public class TestTeam extends Team {

    // Runs as a field initializer, so the map exists before any constructor body. The map field
    // below has no initializer, so field initialization does not reset it to null afterwards.
    private boolean cacheInitTrigger = initCaches();
    public transient DoublyWeakHashMap<TheBase/* base */, R> _OT$cache_OT$R;

    protected R _OT$liftTo$R(TheBase base)
	{
        // Locking the map makes the check and the creation one step, so two threads lifting the
        // same base cannot both create a role for it.
        synchronized (_OT$cache_OT$R) {
            R myRole = null;

            if (base == null)
                return null;
            // No put is needed here: the __OT__R constructor registers the new role in this map
            // and on the base.
            if (!_OT$cache_OT$R.containsKey(base))
                myRole = new __OT__R(base);
            else {
                R role = this._OT$cache_OT$R.get(base);
                try{ myRole = (R)role; } 
                catch (ClassCastException e) { throw new WrongRoleException(__OT__R.class, base, role); }
            }
            return myRole;
        }
    }

	private boolean initCaches() { 
		if (_OT$cache_OT$R == null)  {
			_OT$cache_OT$R = new DoublyWeakHashMap<TheBase/* base */, R>();
		}
		return true;
	}

    @Override
	protected void restore() { 
    	// After super.restore, initCaches builds a new map only if the field is still null; a map
    	// that already exists is kept.
    	super.restore();
    	initCaches();
    }
    
    @Override
	protected void restoreRole(Class<?> clazz, Object role) {
		// isAssignableFrom also matches implementing classes such as __OT__R; any other class goes
		// on to the superclass.
		if (R.class.isAssignableFrom(clazz)) {
			R r = (R)role;
			TheBase base = r._OT$getBase();
			// Registers the role in the map and on its base without calling the constructor, so
			// initFields does not run again.
			this._OT$cache_OT$R.put(base, r);
			base._OT$addRole(r);
			return;
		}
		super.restoreRole(clazz, role);
	}
    /** Forward call for primitive bound roles. */
    public boolean hasRole(Object base) { 
    	if (_OT$cache_OT$R.containsKey(base))
			return true;
    	return false;
	}
    
	public Object getRole(Object base) { 
		Object result = null;
		
		if (_OT$cache_OT$R.containsKey(base))
			result = _OT$cache_OT$R.get(base);

		return result;	
	}
	
    /** Forward call for primitive bound roles. */
    public Object[] getAllRoles() { 
		Collection<Object> result = new ArrayList<Object>();
		
		result.addAll(_OT$cache_OT$R.values());

		return result.toArray();
    }

	public void unregisterRole(Object role){
		DoublyWeakHashMap cache = null;
	 	Object foundBase = null;
	 	boolean match = false;
	 	
	 	// A role that belongs to another team instance, or that is not an R, leaves the map and
	 	// its base untouched.
	 	match = ((role instanceof R) && ((R)role)._OT$getTeam() == this);
		if (match) {		
			foundBase = ((R)role)._OT$getBase();
			if (_OT$cache_OT$R.containsKey(foundBase)) {
				cache = _OT$cache_OT$R;
			}
		}
		if (cache != null) {
	 		cache.remove(foundBase);
 			((IBoundBase)foundBase)._OT$removeRole(role);
 		}
	}
	
	/** Forward call for a polymorphic bound role. */
	public boolean hasRole(Object base, Class roleType) {
		if (roleType == R.class) {
			// With roleType R.class the name ends in "$R", not "__OT__R", so this takes the
			// isInstance branch, which gives false when no role is cached for the base (null).
			if (roleType.getName().endsWith("__OT__R"))
				return _OT$cache_OT$R.containsKey(base);
			else 
				return roleType.isInstance(_OT$cache_OT$R.get(base));
		}
		throw new IllegalArgumentException("No such bound role type in this team: "+roleType.getName());
	}
	
	/** Forward call for a polymorphic bound role. */
	@SuppressWarnings("unchecked")
	public <T> T getRole(Object base, Class<T> roleType) {
		if (roleType == R.class) {
			return (T)_OT$cache_OT$R.get(base);
		}
		throw new IllegalArgumentException("No such bound role type in this team: "+roleType.getName());
	}

	/** Forward call for a polymorphic bound role. */
	public void unregisterRole(Object role, Class type) {
		// Unlike the one-argument form, this neither checks the role's team nor checks that the
		// base is cached; a role that is not an R throws ClassCastException.
		if (type == R.class)
		{
			Object base = ((R)role)._OT$getBase();
			_OT$cache_OT$R.remove(base);
 			((IBoundBase)base)._OT$removeRole(role);
 			return;
		}
		throw new IllegalArgumentException("No such bound role type in this team: "+type.getName());
	}
	
	/** Forward call for a polymorphic bound role. */
	@SuppressWarnings("unchecked")
	public <T> T[] getAllRoles(Class<T> roleType) {
		Collection<?> values = null;
		if (roleType == R.class) {
			values = _OT$cache_OT$R.values();
		}
		if (values != null) {
			ArrayList<Object> result = new ArrayList<Object>(values.size());
			for( Object role : values ) 
				if (roleType.isInstance(role))
					result.add(role); 
			// The typed array is sized to the filtered count, so three cached R roles give an
			// R[3].
			return result.toArray((T[])Array.newInstance(roleType, result.size()));
		}
		throw new IllegalArgumentException("No such bound role type in this team: "+roleType.getName());
    }


	protected R _OT$castTo$R(Object arg) 
	{
		if (null == arg) return null;
		R role = (R) arg; 
  		// A null argument gives null, an argument that is not an R throws ClassCastException, and
  		// an R from another team instance throws RoleCastException.
  		if ((role)._OT$getTeam() != this) {
  			throw new RoleCastException();
  		}
		return role;
	}
	protected R _OT$create$R(TheBase base)
	{
		return new __OT__R(base); 
	}
	protected Team.Confined _OT$castTo$Confined(Object arg) 
	{
		if (null == arg) return null;
		Confined role = (Confined) arg; 
  		if ((role)._OT$getTeam() != this) {
  			throw new RoleCastException();
  		}
		return role;
	}
	public Team.IConfined _OT$castTo$IConfined(Object o)
	{
		if (o == null) return null;
		IConfined role = (IConfined) o;
		if (role._OT$getTeam() != this)
			throw new RoleCastException();
		return role;
	}
	public Class<IConfined> _OT$getClass$IConfined()
	{
		return IConfined.class;
	}
	public Team.ILowerable _OT$castTo$ILowerable(Object o)
	{
		if (o == null) return null;
		ILowerable role = (ILowerable) o;
		if (role._OT$getTeam() != this)
			throw new RoleCastException();
		return role;
	}
	public Class<ILowerable> _OT$getClass$ILowerable()
	{
		return ILowerable.class;
	}

    protected Team.Confined _OT$create$Confined() 
    { 
    		return new __OT__Confined(); 
    }

	protected class __OT__R implements R
	{
		public final TheBase _OT$base;
		public __OT__R(TheBase base) 
		{ 
			// The base is stored before the put below, because the put uses it as the key.
			this._OT$base = base;
			_OT$cache_OT$R.put(this._OT$base, this);
			this._OT$base._OT$addRole(this);
			this.initFields();
		}
		public ITeam _OT$getTeam() { return TestTeam.this; }
		private void initFields() { }
		public void  foo(){
        System.out.println("foos");
    	}
		public TheBase _OT$getBase() { return this._OT$base; }	
		}
	protected class __OT__Confined extends Team.__OT__Confined 
	   	implements Confined
	{

		protected __OT__Confined() 
		{ 
			super(TestTeam.this); 
		}
		public ITeam _OT$getTeam() { return TestTeam.this; }
	}
	protected interface R 
	{
		public ITeam  _OT$getTeam();
		void  foo();
		public TheBase  _OT$getBase();
	}
	protected interface Confined 
		extends Team.Confined
	{
		public ITeam  _OT$getTeam();
	}
	public interface IConfined extends Team.IConfined
	{
	}

	public interface ILowerable extends Team.ILowerable
	{
		public Object  _OT$getBase();
	}
	protected interface TSuper__OT__Team
	{
	}
	/** Callin wrapper: lifts the base object to its role and calls the role's foo. */
	public void _OT$R$foo$bar(final TheBase base) {
		// The old flag value is kept and put back in finally, so the previous state returns even
		// if lifting or foo throws, or when callins are nested.
		boolean oldIsExecuting = _OT$setExecutingCallin(true);
		try {
			R role = this._OT$liftTo$R(base);
			role.foo();
		} finally {
			_OT$setExecutingCallin(oldIsExecuting);
		}
	}
}
