/* Stand-in host data written for this project: module MAINMOD of MYLIB/MYPGM. */
#include <stdio.h>
#include "calc.h"

struct customer { int id; char name[10]; };

int count;
int total;
char title[10];
struct customer cust;
int arr[3];
char *pname;

int main(void)
{
    count = 0;
    total = 10;
    title = "HELLO";
    cust.id = 42;
    cust.name = "SMITH";
    arr[0] = 1;
    arr[1] = 2;
    arr[2] = 3;
    count = 1;
    total = 20;
    printf("%s\n", title);
    count = 2;
    title = "WORLD";
    cust.id = 43;
    arr[1] = 5;
    count = 3;
    total = 30;
    calc(count, total);
    count = 4;
    return 0;
}
