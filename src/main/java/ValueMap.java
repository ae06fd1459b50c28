/**
 * Fixed-capacity list of (key1, key2) → float entries searched linearly. A hit is returned as
 * true, with the value left in lastValue for the caller to read.
 */
public class ValueMap {
	public int width;
	public int height;
	
	public int capacity = 0;
	
	public int[] keys1;
	public int[] keys2;
	
	public float[] values;
	
	public int count = 0;
	public float lastValue;

	public ValueMap(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public void reset(){
		// New arrays are sized from capacity, which starts at 0, so capacity must be set before
		// reset for add to store anything.
		count = 0;
		keys1 = new int[capacity];		
		keys2 = new int[capacity];
		values = new float[capacity];
	}

	public boolean lookup(int n1, int n2) {
		int flag = RunState.loopFlag;

		for(int a = 0; a < count; a++) {
			if (n1 == keys1[a] && n2 == keys2[a]) {
				lastValue = values[a];

				return true;
			}

			if(flag != 0) {
				break;
			}
		}
		
		return false;
	}
	
	public void add(int n1, int n2, float s) {
		try	{
			// Once the list is full, new entries are dropped without any error; duplicate keys are
			// stored again, but lookup returns the first match.
			if(count >= capacity) {
				return;
			}
			
			keys1[count] = n1;
			keys2[count] = n2;
			
			values[count] = s;
			
			count++;
		} catch (Exception ex)	{ErrorLog.log(ex);}
	}	
}
