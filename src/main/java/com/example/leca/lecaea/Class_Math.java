/*
 * Adds two ints; as with any Java int addition, overflow wraps around.
 */
package com.example.leca.lecaea;

public class Class_Math {

    public int Sum(int a, int b){
        return a + b;
    }
}
