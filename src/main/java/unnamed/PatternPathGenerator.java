/*
 * Turns a string of digits into a path over a 3×3 grid of nodes numbered 0–8 row by row, where
 * each step moves to an unvisited neighbour of the previous node. parsePattern drives the walk,
 * nextNode picks each node using direction and hasFreeNeighbour, and pathLength decides how many
 * nodes to keep. The visited and path arrays are instance state that nothing resets, so each
 * pattern needs a fresh instance.
 */
package unnamed;

public class PatternPathGenerator {  
	  
	/**
	 * Scratch row and column differences, written by direction.
	 */
	int dx, dy;  
	boolean[] visited = new boolean[9];  
	int[] path = new int[9];  
	final int NODE_0 = 0, NODE_1 = 1, NODE_2 = 2, NODE_3 = 3, NODE_4 = 4,  
			NODE_5 = 5, NODE_6 = 6, NODE_7 = 7, NODE_8 = 8;  
	int step = 0;  
	  
	public int[] parsePattern(String txt) {  
		int i;  
	  
		// Each character must be a decimal digit, or Integer.valueOf throws NumberFormatException;
		// path holds at most nine nodes.
		for (i = 0; i < txt.length(); i++) {
			  Integer  integer=Integer.valueOf(String.valueOf(txt.charAt(i)));
			int t = nextNode(integer.intValue(), i);
			// -1 means the previous node has no unvisited neighbour, so the walk stops and only
			// the nodes placed so far are kept.
			if( t==-1)
			{
		//error	
				break;
			}else
			{
			path[i] =t;
			}
		}  
		 
			
		int[] endNum = new int[i];  
	  
		for (int j = 0; j < i; j++) {  
			endNum[j] = path[j];  
			 
		}
		
		// The kept length is the smaller of the number of placed nodes and pathLength(txt); for
		// example, eight placed nodes and a pathLength of 4 return the first four.
		int IntNum =pathLength(txt);
		
		if (endNum.length > IntNum) {  
			int[] is = new int[IntNum];  
	  
			for (int j = 0; j < IntNum; j++) {  
				is[j] = endNum[j]; 
			}  
			return is;  
		} else {  
			return endNum;  
		}  
	  
	}  
	  
	public int nextNode(int pNum, int i) {  
		int i1 = -1;
		// Digits wrap modulo 9, so 9, or any value pushed past 8 by a retry, maps back to node 0.
		int value = pNum % 9;
		// The first node is taken as given, with no neighbour constraint.
		if (i == 0) {
			visited[value] = true;  
			i1 = value;
		} else if(hasFreeNeighbour(path[i-1]) || !visited[path[i - 1]]){
			// A target equal to the previous node gives no direction, so the next value is tried.
			if (path[i - 1] == value) { 
				i1 = nextNode(++value, i);
			} else {  
				// The target only sets a direction: the node taken is the previous node's
				// neighbour one step toward it. For example, previous 0 (row 0, col 0) and digit 5
				// (row 1, col 2) give dx = -1 and dy = -2, which is direction 6 (down-right) and
				// yields node 4.
				int direction = direction(path[i - 1] / 3, path[i - 1] % 3, value / 3, value % 3);  
				  
				switch (direction) {  
				case 0:   
				 {   
					// If that neighbour is already visited, the next value is tried, and the same
					// rule holds in every case below.
					if (!visited[(path[i - 1] / 3 - 1) * 3 + path[i - 1] % 3]) {
						visited[(path[i - 1] / 3 - 1) * 3 + path[i - 1] % 3] = true;
						i1= (path[i - 1] / 3 - 1) * 3 + path[i - 1] % 3;
					} else { 
						i1= nextNode(++value, i);
					}				
					break;  
				} 
				case 1: { 
					if (!visited[(path[i - 1] / 3 + 1) * 3 + path[i - 1] % 3]) {
						visited[(path[i - 1] / 3 + 1) * 3 + path[i - 1] % 3] = true;
						i1= (path[i - 1] / 3 + 1) * 3 + path[i - 1] % 3;
						
					} else { 
						i1= nextNode(++value, i);
					}				
					break;  
				} 
				case 2: { 
					  if (!visited[(path[i - 1] / 3) * 3 + path[i - 1] % 3 - 1]) {
						visited[(path[i - 1] / 3) * 3 + path[i - 1] % 3 - 1] = true;
						i1=  (path[i - 1] / 3) * 3 + path[i - 1] % 3 - 1;
					} else { 
						i1=  nextNode(++value, i);
					}
					break;  
				} 
				 
				case 3: { 
					  if (!visited[(path[i - 1] / 3) * 3 + path[i - 1] % 3 + 1]) {
						visited[(path[i - 1] / 3) * 3 + path[i - 1] % 3 +1] = true;
						i1= (path[i - 1] / 3) * 3 + path[i - 1] % 3 +1;
					} else { 
						i1=  nextNode(++value, i);
					}				
					break;  
				} 
				case 4: { 
					  if (!visited[(path[i - 1] / 3 +1) * 3 + path[i - 1] % 3 - 1]) {
						visited[(path[i - 1] / 3+1) * 3 + path[i - 1] % 3 - 1] = true;
						i1=  (path[i - 1] / 3+1) * 3 + path[i - 1] % 3 - 1;
					} else { 
						i1=  nextNode(++value, i);
					}				
					break;  
				} 
				case 5: { 
					  if (!visited[(path[i - 1] / 3-1) * 3 + path[i - 1] % 3 - 1]) {
						visited[(path[i - 1] / 3-1) * 3 + path[i - 1] % 3 - 1] = true;
						i1=  (path[i - 1] / 3-1) * 3 + path[i - 1] % 3 - 1;
					} else { 
						i1=  nextNode(++value, i);
					}				
					break;  
				} 
				case 6: { 
					  if (!visited[(path[i - 1] / 3 +1) * 3 + path[i - 1] % 3 + 1]) {
						visited[(path[i - 1] / 3+1) * 3 + path[i - 1] % 3 + 1] = true;
						i1=  (path[i - 1] / 3+1) * 3 + path[i - 1] % 3 + 1;
				} else { 
						i1=  nextNode(++value, i);
					}				
					break;  
				}
				case 7: { 
					  if (!visited[(path[i - 1] / 3 -1) * 3 + path[i - 1] % 3 + 1]) {
						visited[(path[i - 1] / 3-1) * 3 + path[i - 1] % 3 + 1] = true;
						i1= (path[i - 1] / 3-1) * 3 + path[i - 1] % 3 + 1;
					} else { 
						i1=   nextNode(++value, i);
					}	
					break;  
				} 
				} 
			}	
		}
		return i1;
	}  
	  
	/*
	 * 判断九宫格中两点间的间隔 
	 * startX,startY为起始点 ; stopX,stopY为终止点 
	 */  
	private int direction(int startX, int startY, int stopX, int stopY) {  
		  
		dx = startX - stopX;  
		dy = startY - stopY;  
		  
		// Reading x as row and y as column, the codes are 0 up, 1 down, 2 left, 3 right, 4
		// down-left, 5 up-left, 6 down-right and 7 up-right; equal points fall through to 6.
		return dx > 0 && dy > 0 ? 5 : dx > 0 && dy == 0 ? 0 : dx > 0 && dy < 0  
				? 7 : dx == 0 && dy > 0 ? 2 : dx == 0 && dy < 0 ? 3 : dx < 0  
					&& dy > 0 ? 4 : dx < 0 && dy == 0 ? 1 : 6;  
	}  
	  
	// true when at least one neighbour of the node is not yet visited
	private boolean hasFreeNeighbour(int value) {  
		  
		boolean z = false;  
		switch (value) {  
		case NODE_0: {  
			if (!(visited[NODE_1] && visited[NODE_3] && visited[NODE_4])) {  
				z=true;  
			}  
			break;  
		}  
		case NODE_1: {  
			if (!(visited[NODE_0] && visited[NODE_3] && visited[NODE_4]  
					&& visited[NODE_5] && visited[NODE_2])) {  
				z=true;
			}  
			break;  
		}  
		case NODE_2: {  
			if (!(visited[NODE_1] && visited[NODE_4] && visited[NODE_5])) {  
				z=true; 
			}  
			break;  
		}  
		case NODE_3: {  
			if (!(visited[NODE_0] && visited[NODE_1] && visited[NODE_4]  
					&& visited[NODE_7] && visited[NODE_6])) {  
				z=true;
			}  
			break;  
		}  
		case NODE_4: {  
			if (!(visited[NODE_0] && visited[NODE_1] && visited[NODE_2]  
					&& visited[NODE_3] && visited[NODE_5] && visited[NODE_6]  
					&& visited[NODE_7] && visited[NODE_8])) {  
				z=true;
			}  
			break;  
		}  
		case NODE_5: {  
			if (!(visited[NODE_1] && visited[NODE_2] && visited[NODE_4]  
					&& visited[NODE_7] && visited[NODE_8])) {  z=true;
			}  
			break;  
		}  
		case NODE_6: {  
			if (!(visited[NODE_3] && visited[NODE_4] && visited[NODE_7])) {  z=true;
			}  
			break;  
		}  
		case NODE_7: {  
			
			if (!(visited[NODE_3] && visited[NODE_4] && visited[NODE_5]  
					&& visited[NODE_6] && visited[NODE_8])) {  z=true;
			}  
			break;  
		}  
		case NODE_8: {  
			 
			if (!(visited[NODE_4] && visited[NODE_5] && visited[NODE_7])) { z=true; 
			}  
			break;  
		}  
  
		}  
		return z;  
	}
	
	private int pathLength(String s) {
		// Needs at least three characters, and the third must be a digit.
		String IntNumStr = s.substring(2,3);
		
		int randomNumber = Integer.parseInt(IntNumStr);
		// XOR with 1 flips the lowest bit, so 4 becomes 5 and 7 becomes 6. The result is then
		// bucketed: below 3 stays 2, 3 to 6 gives 3, and above 6 gives 4.
		randomNumber=randomNumber^1;
		int IntNum =2;
		if(randomNumber>=3&&randomNumber<=6)
		{
			IntNum=3;
		}else if (randomNumber>6)
		{
			IntNum=4;
		}
	
		// One is added, so the result is always 3, 4 or 5; a third digit of 4 becomes 5, falls in
		// bucket 3 and returns 4.
		return IntNum+1;
		
	}
}
