package app.game;

/**
 * A point or step in the match and training-ground world: x across, y height, z along the pitch.
 */
public final class Vector3
{
	public float x;
	public float y;
	public float z;

	public Vector3()
	{
	}

	public Vector3(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void copyFrom(Vector3 v)
	{
		x = v.x;
		y = v.y;
		z = v.z;
	}

	public void addVector(Vector3 v)
	{
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void translate(float dx, float dy, float dz)
	{
		x += dx;
		y += dy;
		z += dz;
	}

	// out = a - b
	public static void subtractInto(Vector3 a, Vector3 b, Vector3 out)
	{
		out.x = a.x - b.x;
		out.y = a.y - b.y;
		out.z = a.z - b.z;
	}
}
