/* Stand-in host data written for this project: module CALCMOD of MYLIB/MYPGM. */
#include "calc.h"

int rate;
int amount;
char note[20];
struct node *next;

int calc(int count, int total)
{
    rate = 2;
    amount = 100;
    note = "FIRST";
    amount = 200;
    rate = 3;
    note = "SECOND";
    amount = 300;
    return amount;
}
